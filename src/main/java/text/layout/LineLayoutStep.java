/*
 * Callback that receives a list of runs; the implementations here return false once their limit is
 * hit.
 */
package text.layout;

import linebreak.LineBreakState;

import java.util.ArrayList;

public interface LineLayoutStep {
    boolean layoutLine(ArrayList spans, boolean hasFormatting, LineBreakState breakState);
}
