// Stand-in for ExoPlayer's MediaSource: a type only (no renderer runs here).
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
