/*
 * A text view that, after applying a text appearance, also applies that appearance's line height.
 * setTextAppearance reads the MaterialTextAppearance styleable from the style resource.
 * resolveDimension then picks the first usable value from the framework or the app line-height
 * attribute, and the height is set only when a value is found.
 */
package app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.dorrirel.activitystartmanager.R;

import widget.BaseTextView;

import cache.CacheKeyBuilder;

public final class LineHeightTextView extends BaseTextView {
    public LineHeightTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Tries the indices in order and stops at the first non-negative pixel size. A theme-attribute
     * value is first resolved through the current theme. If no index resolves, it returns -1.
     */
    public static int resolveDimension(Context context, TypedArray styledAttrs, int... indices) {
        int result = -1;
        int i = 0;
        while (i < indices.length && result < 0) {
            int index = indices[i];
            TypedValue typedValue = new TypedValue();
            if (styledAttrs.getValue(index, typedValue) && typedValue.type == TypedValue.TYPE_ATTRIBUTE) {
                TypedArray attribute = context.getTheme().obtainStyledAttributes(new int[]{typedValue.data});
                result = attribute.getDimensionPixelSize(0, -1);
                attribute.recycle();
            } else {
                result = styledAttrs.getDimensionPixelSize(index, -1);
            }
            i++;
        }
        return result;
    }

    @Override
    public final void setTextAppearance(Context context, int resId) {
        super.setTextAppearance(context, resId);
        // The step is skipped when CacheKeyBuilder.resolveBoolean returns false for
        // textAppearanceLineHeightEnabled, with true passed as its third argument.
        if (!CacheKeyBuilder.resolveBoolean(context, R.attr.textAppearanceLineHeightEnabled, true)) return;
        TypedArray ta = context.getTheme().obtainStyledAttributes(resId, R.styleable.MaterialTextAppearance);
        int lineHeight = resolveDimension(getContext(), ta, R.styleable.MaterialTextAppearance_android_lineHeight, R.styleable.MaterialTextAppearance_lineHeight);
        ta.recycle();
        if (lineHeight >= 0) setLineHeight(lineHeight);
    }
}
