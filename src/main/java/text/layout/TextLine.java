package text.layout;

import android.graphics.Canvas;
import android.text.GetChars;

import linebreak.LineBreakState;
import runs.TextRun;

import java.util.ArrayList;

/**
 * The line being laid out: its text, the paint it is measured with and its tab size.
 */
public final class TextLine {
    public final GetChars text;
    public final SpacedTextPaint paint;
    public final Config config = new Config();

    public TextLine(GetChars text, SpacedTextPaint paint, int tabSize) {
        this.text = text;
        this.paint = paint;
        config.tabSize = tabSize;
    }

    public static final class Config {
        public int tabSize;
    }

    /**
     * Measures the runs one after another from offset, drawing each piece at its place when canvas
     * is not null, and returns their advance; a tab takes tabSize spaces.
     */
    public static float layoutRuns(TextLine line, ArrayList runs, boolean hasFormatting, LineBreakState breakState, Canvas canvas, float offset, LayoutState state) {
        float tabWidth = line.config.tabSize * line.paint.spaceWidth;
        float advance = 0.0f;
        for (int r = 0; r < runs.size(); r++) {
            TextRun run = (TextRun) runs.get(r);
            int pieceStart = run.start;
            for (int i = run.start; i <= run.end; i++) {
                if (i == run.end || line.text.charAt(i) == '\t') {
                    if (i > pieceStart) {
                        if (canvas != null) {
                            canvas.drawTextRun(line.text, pieceStart, i, run.start, run.end, offset + advance, -line.paint.ascent(), run.rtl, line.paint);
                        }
                        advance += line.paint.measureRunWidth(line.text, pieceStart, i - pieceStart, run.start, run.end - run.start, run.rtl, null, 0);
                    }
                    if (i < run.end) {
                        advance += tabWidth;
                    }
                    pieceStart = i + 1;
                }
            }
        }
        return advance;
    }
}
