// Stand-in for ExoPlayer's DefaultExtractorsFactory: an empty factory (no renderer runs here).
package com.google.android.exoplayer2.extractor;

public class DefaultExtractorsFactory implements ExtractorsFactory {
}
