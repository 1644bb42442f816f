// Stand-in for ExoPlayer's DefaultBandwidthMeter: measures nothing (no renderer runs here).
package com.google.android.exoplayer2.upstream;

public class DefaultBandwidthMeter implements BandwidthMeter {
}
