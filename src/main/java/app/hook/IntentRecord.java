package app.hook;

import android.content.Intent;

/** One intent of the start being asked about, with its resolved type. */
public final class IntentRecord {
    public final Intent intent;
    public final String resolvedType;

    public IntentRecord(Intent intent, String resolvedType) {
        this.intent = intent;
        this.resolvedType = resolvedType;
    }
}
