package com.minezo.tubedownloader.Utils;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/**
 * Holds the app's one Volley request queue, made on the application context at first use.
 */
public class MySingleton {
    private static MySingleton mInstance;
    private RequestQueue mRequestQueue;
    private Context mCtx;

    private MySingleton(Context context) {
        mCtx = context.getApplicationContext();
    }

    public static synchronized MySingleton getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new MySingleton(context);
        }
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mCtx, new HurlStack(new HurlStack.UrlRewriter() {
                @Override
                public String rewriteUrl(String originalUrl) {
                    // The youtube.server setting sends the Data API calls to the YouTube
                    // stand-in (see README); unset, the URL is left alone.
                    String server = System.getProperty("youtube.server");
                    return server == null ? originalUrl : originalUrl.replace("https://www.googleapis.com", server);
                }
            }));
        }
        return mRequestQueue;
    }
}
