// Stand-in for ExoPlayer's SimpleExoPlayer: keeps the prepared Uri and the play-when-ready flag
// instead of decoding anything (no renderer runs here).
package com.google.android.exoplayer2;

import android.net.Uri;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;

public class SimpleExoPlayer {

    private Uri preparedUri;
    private boolean playWhenReady;
    private boolean released;

    SimpleExoPlayer() {
    }

    public void prepare(MediaSource mediaSource) {
        if (released) {
            return;
        }
        preparedUri = mediaSource instanceof ExtractorMediaSource
                ? ((ExtractorMediaSource) mediaSource).getUri() : null;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (released) {
            return;
        }
        this.playWhenReady = playWhenReady;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void release() {
        released = true;
        preparedUri = null;
        playWhenReady = false;
    }

    // For tests: the Uri of the prepared source, or null before prepare and after release.
    public Uri getPreparedUri() {
        return preparedUri;
    }
}
