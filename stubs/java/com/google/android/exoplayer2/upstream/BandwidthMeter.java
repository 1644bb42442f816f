// Stand-in for ExoPlayer's BandwidthMeter: a type only (no renderer runs here).
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {
}
