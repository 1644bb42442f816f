// Stand-in for ExoPlayer's DefaultDataSourceFactory: an empty factory (no renderer runs here).
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public class DefaultDataSourceFactory implements DataSource.Factory {

    public DefaultDataSourceFactory(Context context, String userAgent) {
    }
}
