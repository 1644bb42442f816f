// Stand-in for ExoPlayer's DefaultTrackSelector: an empty selector (no renderer runs here).
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector extends TrackSelector {

    public DefaultTrackSelector(TrackSelection.Factory adaptiveTrackSelectionFactory) {
    }
}
