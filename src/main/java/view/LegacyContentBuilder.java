/*
 * Holds the clip, source, link URI and extras in public fields and turns them into a
 * ContentInfoCompat through the androidx compat builder only when build is called.
 */
package view;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.view.ContentInfoCompat;

/** The content builder below API 31, its clip and source set directly. */
public final class LegacyContentBuilder implements ContentBuilder {
    /**
     * ContentBuilder has no setter for clip or source, so the caller assigns them directly before
     * calling build.
     */
    public ClipData clip;
    public int source;
    public Uri linkUri;
    public Bundle extras;

    @Override
    public final void setLinkUri(Uri linkUri) {
        this.linkUri = linkUri;
    }

    @Override
    public final void setExtras(Bundle extras) {
        this.extras = extras;
    }

    @Override
    public final ContentInfoCompat build() {
        return new ContentInfoCompat.Builder(clip, source).setLinkUri(linkUri).setExtras(extras).build();
    }
}
