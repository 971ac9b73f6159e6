// Stand-in for EasyVideoPlayer's EasyVideoCallback (library not served here), under the name its
// callers use.
package com.afollestad.easyvideoplayer;

import android.net.Uri;

public interface VideoCallback {
    void onStarted(EasyVideoPlayer player);

    void onPaused(EasyVideoPlayer player);

    void onPreparing(EasyVideoPlayer player);

    void onPrepared(EasyVideoPlayer player);

    void onBuffering(int percent);

    void onError(EasyVideoPlayer player, Exception e);

    void onCompletion(EasyVideoPlayer player);

    /** Called by the player's retry button, which this stand-in does not show. */
    void onRetry(EasyVideoPlayer player, Uri source);

    /** Called by the player's submit button, which this stand-in does not show. */
    void onSubmit(EasyVideoPlayer player, Uri source);
}
