// Stand-in for ExoPlayer's ExtractorsFactory: a type only (no renderer runs here).
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {
}
