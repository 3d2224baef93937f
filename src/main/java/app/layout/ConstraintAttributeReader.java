/*
 * Reads the Motion styleable attributes from an AttributeSet into public fields. ATTR_INDEX_MAP is
 * filled once in the static block and turns each styleable index into a case number.
 * readAttributes walks only the attributes present in the set and dispatches on that number. Each
 * getter gets the current field value as its default, so a missing value keeps the earlier one.
 * The TypedArray is recycled at the end, so each call obtains a fresh one.
 */
package app.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.util.TypedValue;

import androidx.constraintlayout.core.motion.utils.Easing;

import com.dorrirel.activitystartmanager.R;

public final class ConstraintAttributeReader {
    /**
     * Keys are styleable indices and values are case numbers from 1 to 10; an index absent from
     * the map yields 0, which falls to the default branch and is ignored.
     */
    public static final SparseIntArray ATTR_INDEX_MAP = new SparseIntArray();
    public int priority;
    public int gravity;
    public float ratio;
    public float alpha;
    public int flag;
    public float weight;
    public int resourceId;
    public String resourceName;
    public int minWidth;

    static {
        ATTR_INDEX_MAP.append(3, 1);
        ATTR_INDEX_MAP.append(5,  2);
        ATTR_INDEX_MAP.append(9,  3);
        ATTR_INDEX_MAP.append(2, 4);
        ATTR_INDEX_MAP.append(1, 5);
        ATTR_INDEX_MAP.append(0, 6);
        ATTR_INDEX_MAP.append(4, 7);
        ATTR_INDEX_MAP.append(8, 8);
        ATTR_INDEX_MAP.append(7, 9);
        ATTR_INDEX_MAP.append(6, 10);
    }

    public final void readAttributes(Context context, AttributeSet attrs) {
        int i;
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.Motion);
        int indexCount = array.getIndexCount();
        for (i = 0; i < indexCount; ++i) {
            int attr = array.getIndex(i);
            // For example, index 3 maps to case 1 and sets weight, and index 6 maps to case 10,
            // the resource branch.
            switch (ATTR_INDEX_MAP.get(attr)) {
                case 1:
                    weight = array.getFloat(attr, weight);
                    break;
                case 2:
                    priority = array.getInt(attr, priority);
                    break;
                case 3:
                    if (array.peekValue(attr).type == TypedValue.TYPE_STRING) {
                        array.getString(attr);
                    } else {
                        String name = Easing.NAMED_EASING[array.getInteger(attr, 0)];
                    }
                    break;
                case 4:
                    array.getInt(attr, 0);
                    break;
                case 5:
                    // IdLookup.resolveId receives the array, the index and the current minWidth as
                    // its fallback.
                    minWidth = IdLookup.resolveId(array, attr, minWidth);
                    break;
                case 6:
                    gravity = array.getInteger(attr, gravity);
                    break;
                case 7:
                    alpha = array.getFloat(attr, alpha);
                    break;
                case 8:
                    flag = array.getInteger(attr, flag);
                    break;
                case 9:
                    ratio = array.getFloat(attr, ratio);
                    break;
                case 10:
                    // peekValue tells a resource reference from a string before a getter is
                    // chosen.
                    int valueType = array.peekValue(attr).type;
                    if (valueType == TypedValue.TYPE_REFERENCE) {
                        resourceId = array.getResourceId(attr, -1);
                        break;
                    } else {
                        if (valueType == TypedValue.TYPE_STRING) {
                            resourceName = array.getString(attr);
                            // A string is resolved to a resource id only if a slash appears after
                            // its first character. For "foo", indexOf is -1, so only resourceName
                            // is set.
                            if (resourceName.indexOf("/") <= 0) break;
                            resourceId = array.getResourceId(attr, -1);
                            break;
                        }
                        array.getInteger(attr, resourceId);
                    }
                    break;
                default:
                    break;
            }
        }
        array.recycle();
    }
}
