// Stand-in for ExoPlayer's TrackSelection: types only (no renderer runs here).
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {

    interface Factory {
    }
}
