package text;

import android.text.DynamicLayout;
import android.text.Editable;
import android.text.TextPaint;

/**
 * A scratch buffer laid out for caret moves, so a step left or right follows the platform's rules
 * for surrogates and grapheme clusters; one per thread.
 */
public final class LayoutHelper {
    public static final ThreadLocal<LayoutHelper> threadLocal = new ThreadLocal<>();
    public final Editable text = Editable.Factory.getInstance().newEditable("");
    public final DynamicLayout layout = DynamicLayout.Builder.obtain(text, new TextPaint(), Integer.MAX_VALUE / 2).build();
}
