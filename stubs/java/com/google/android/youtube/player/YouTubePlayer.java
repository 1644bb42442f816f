// Stand-in for the YouTube Android Player API's YouTubePlayer: only cueing a video and the
// initialization callbacks (the YouTube app's player service is not on this device).
package com.google.android.youtube.player;

public interface YouTubePlayer {

    void cueVideo(String videoId);

    interface Provider {
    }

    interface OnInitializedListener {

        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}
