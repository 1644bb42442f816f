// Stand-in for the YouTube Android Player API's YouTubeInitializationResult: a few of the
// outcomes a player initialization can report.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SUCCESS,
    SERVICE_MISSING,
    INTERNAL_ERROR
}
