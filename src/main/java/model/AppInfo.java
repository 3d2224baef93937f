/*
 * A parcelable record of one activity start, holding the source, target and background app names,
 * the labels and a message. CREATOR reads the fields in exactly the order writeToParcel writes
 * them, so the two must change together or every later field would shift. The icons are not sent,
 * so after unparceling sourceIcon and targetIcon are null until they are set again.
 */
package model;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/** One start the ask sheet shows: who opens whom (or who starts itself in the background), with icons and labels. */
public final class AppInfo implements Parcelable {
    public static final Parcelable.Creator<AppInfo> CREATOR = new Parcelable.Creator<AppInfo>() {
        @Override
        public final AppInfo createFromParcel(Parcel in) {
            // The new object starts with null icons, and only the parcelled fields are filled in
            // below.
            AppInfo info = new AppInfo();
            // Parcel.readBoolean needs API 29 or later, and so does writeBoolean on the writing
            // side.
            info.backgroundStart = in.readBoolean();
            info.backgroundPackage = in.readString();
            // CHAR_SEQUENCE_CREATOR keeps styled text spans, which readString would lose.
            info.backgroundLabel = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
            info.sourcePackage = in.readString();
            info.sourceLabel = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
            info.targetPackage = in.readString();
            info.targetLabel = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
            info.message = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
            info.callerPid = in.readInt();
            info.activityName = in.readString();
            info.earlierEntries = in.readString();
            info.extraValue = in.readInt();
            return info;
        }

        @Override
        public final AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }
    };

    public boolean backgroundStart;
    public String backgroundPackage;
    public CharSequence backgroundLabel;
    public String sourcePackage;
    public CharSequence sourceLabel;
    public Drawable sourceIcon;
    public String targetPackage;
    public CharSequence targetLabel;
    public Drawable targetIcon;
    public CharSequence message;
    public int callerPid;
    public String activityName;
    public String earlierEntries;
    public int extraValue;

    @Override
    public final int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    // The icons are the package manager's drawables of this process: they are not written.
    @Override
    public final void writeToParcel(Parcel out, int flags) {
        out.writeBoolean(this.backgroundStart);
        out.writeString(this.backgroundPackage);
        // TextUtils.writeToParcel writes a null label so that the reader gets null back.
        TextUtils.writeToParcel(this.backgroundLabel, out, flags);
        out.writeString(this.sourcePackage);
        TextUtils.writeToParcel(this.sourceLabel, out, flags);
        out.writeString(this.targetPackage);
        TextUtils.writeToParcel(this.targetLabel, out, flags);
        TextUtils.writeToParcel(this.message, out, flags);
        out.writeInt(this.callerPid);
        out.writeString(this.activityName);
        out.writeString(this.earlierEntries);
        out.writeInt(this.extraValue);
    }
}
