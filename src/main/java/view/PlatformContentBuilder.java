/*
 * Wraps a platform ContentInfo.Builder made from the clip and source given to the constructor. The
 * setters forward straight to it, and build converts the platform result to the compat type.
 */
package view;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;

import androidx.core.view.ContentInfoCompat;

/** The content builder from API 31, on the platform's own ContentInfo. */
public final class PlatformContentBuilder implements ContentBuilder {
    public final ContentInfo.Builder builder;

    public PlatformContentBuilder(ClipData clip, int source) {
        builder = new ContentInfo.Builder(clip, source);
    }

    @Override
    public final void setLinkUri(Uri linkUri) {
        builder.setLinkUri(linkUri);
    }

    @Override
    public final void setExtras(Bundle extras) {
        builder.setExtras(extras);
    }

    @Override
    public final ContentInfoCompat build() {
        // Each call builds a new platform ContentInfo from the builder's current state before
        // wrapping it.
        return ContentInfoCompat.toContentInfoCompat(builder.build());
    }
}
