// Stand-in for the YouTube Android Player API's YouTubePlayerView: an empty view whose player
// only remembers the cued video id (the YouTube app's player service is not on this device).
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    private String cuedVideoId;

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        YouTubePlayer player = new YouTubePlayer() {
            @Override
            public void cueVideo(String videoId) {
                cuedVideoId = videoId;
            }
        };
        listener.onInitializationSuccess(this, player, false);
    }

    // For tests: the id last cued on this view's player, or null.
    public String getCuedVideoId() {
        return cuedVideoId;
    }
}
