// Stand-in for ExoPlayer's TrackSelector: a type only (no renderer runs here).
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
