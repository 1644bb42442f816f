package com.minezo.tubedownloader;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import standin.AndroidHost;
import standin.YouTubeServer;

final class TestSupport {

    // Starts the app's host part and points the app at the YouTube stand-in server.
    static void useYouTubeServer() throws Exception {
        AndroidHost.installProviders();
        System.setProperty("youtube.server", YouTubeServer.start());
    }

    // Runs the main looper until the condition holds: Volley and the extractor answer from their own
    // threads.
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
