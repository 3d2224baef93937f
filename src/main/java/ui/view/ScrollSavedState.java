/*
 * Saved view state that adds one int scroll position to the parent's saved state and writes it to
 * a parcel and reads it back.
 */
package ui.view;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public final class ScrollSavedState extends View.BaseSavedState  {

    public int scrollPosition;

    public ScrollSavedState(Parcel source) {
        super(source);
        // Read in the order writeToParcel writes it: after the parent state, as one int.
        scrollPosition = source.readInt();
    }

    public ScrollSavedState(Parcelable superState) {
        // scrollPosition stays 0 until it is assigned.
        super(superState);
    }

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("HorizontalScrollView.SavedState");
        sb.append('{');
        // The identity hash in hex tells instances apart in log output.
        sb.append(Integer.toHexString(System.identityHashCode(this)));
        sb.append(" scrollPosition=" + scrollPosition);
        sb.append("}");
        return sb.toString();
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(scrollPosition);
    }

    /**
     * Parcel creator that rebuilds the state through the parcel constructor.
     */
    public static final Parcelable.Creator<ScrollSavedState> CREATOR =
            new Parcelable.Creator<ScrollSavedState>() {
                @Override
                public ScrollSavedState createFromParcel(Parcel in) {
                    return new ScrollSavedState(in);
                }

                @Override
                public ScrollSavedState[] newArray(int size) {
                    return new ScrollSavedState[size];
                }
            };
}
