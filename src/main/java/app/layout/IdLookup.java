package app.layout;

import android.content.res.TypedArray;

public final class IdLookup {
    /** A view id given as a reference, else as a plain number. */
    public static int resolveId(TypedArray array, int index, int defaultValue) {
        int id = array.getResourceId(index, defaultValue);
        if (id == -1) {
            id = array.getInt(index, -1);
        }
        return id;
    }
}
