// Stand-in for the YouTube Android Player API's YouTubeBaseActivity: a plain Activity (the
// YouTube app's player service is not on this device).
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
