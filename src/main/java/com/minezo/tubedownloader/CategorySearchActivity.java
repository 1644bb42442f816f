/*
 * Shows a list of YouTube videos for a search term, with a banner ad and ad slots inside the list,
 * and lets the user start a new search. onCreate takes the term from the launching intent, from
 * saved state or from a default, and turns spaces into '+'. It then sets up the RecyclerView and
 * calls YoutubeSearch, which sends one Volley request. The response fills mTempVideoData, and
 * Reklamkoy moves those rows into mVideoData, adding ad placeholders and a parallel viewTypes
 * list. Only after that is the adapter created. A new search from the bar opens another instance
 * of this same screen, passing the text in the "arama" extra.
 */
package com.minezo.tubedownloader;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.api.services.youtube.YouTube;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.minezo.tubedownloader.Utils.MySingleton;
import com.minezo.tubedownloader.Utils.Utils_config;
import com.minezo.tubedownloader.adapter.Search_adaptor_ads;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategorySearchActivity extends AppCompatActivity {

    private static YouTube youtube;
    ImageView arama;
    int PERMISSION_ALL = 1;
    String cumle;
    public static final long NUMBER_OF_VIDEOS_RETURNED = 5;
    /**
     * All three permissions are requested together in onCreate if any one of them is missing.
     */
    String[] PERMISSIONS = {android.Manifest.permission.INTERNET, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE};
    Search_adaptor_ads mAdapterList = null;
    /**
     * mVideoData is the list the adapter displays; it holds video rows plus shared ad placeholder
     * rows.
     */
    private ArrayList<HashMap<String, String>> mVideoData = new ArrayList<HashMap<String, String>>();
    /**
     * Parsed rows wait here only until Reklamkoy moves them into mVideoData and empties this list.
     */
    private ArrayList<HashMap<String, String>> mTempVideoData = new ArrayList<HashMap<String, String>>();
    /**
     * Holds one entry per mVideoData row, where 1 marks an ad placeholder and 0 a video, so it
     * must stay in step with mVideoData.
     */
    List<Integer> viewTypes = new ArrayList<>();
    RecyclerView rv_banner;
    String url;
    CircularProgressBar progressBarcircul;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity);

        // Lifts StrictMode thread checks for the main thread, so disk and network work there is
        // not flagged for the rest of this thread's life.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle b1 = new Bundle();
        b1.putString("class", "SearchActivity");
        mFirebaseAnalytics.logEvent("SearchActivity", b1);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.APP_OPEN, null);
        // Both values are in milliseconds: a 15 s session timeout and a 162 s minimum session.
        mFirebaseAnalytics.setSessionTimeoutDuration(15000);
        mFirebaseAnalytics.setMinimumSessionDuration(162000);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);

        Utils_config.internet_kontrol(this);


        Utils_config.reklamac(this);
        final AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // The banner stays hidden until an ad actually loads, and a failed load keeps it gone.
        mAdView.setVisibility(View.GONE);
        mAdView.setAdListener(new AdListener() {
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                mAdView.setVisibility(View.GONE);
            }
        });
        mVideoData = new ArrayList<HashMap<String, String>>();
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            // Without any extras, or without the "arama" extra, the fixed default term is used.
            if (extras == null) {
                cumle = "Trend Music";
            } else {
                cumle = extras.getString("arama", "Trend Music");
            }

        } else {
            // A recreated screen searches again for the term it saved.
            cumle = savedInstanceState.getString("arama");
        }
        progressBarcircul = findViewById(R.id.pb_song_by_cat);


        // Spaces become '+' before the term is saved or sent, so "Trend Music" becomes
        // "Trend+Music", and Uri.encode later keeps '+' as it is. On a recreated screen the saved
        // term already contains '+', so this step changes nothing.
        cumle = cumle.replace(" ", "+");
        // The search below starts at once and does not wait for the user's answer to this request.
        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
        }
        rv_banner = findViewById(R.id.rv_home_banner);
        final LinearLayoutManager llManager = new LinearLayoutManager(this);
        rv_banner.setLayoutManager(llManager);
        DefaultItemAnimator animator = new DefaultItemAnimator();
        rv_banner.setItemAnimator(animator);
        rv_banner.setHasFixedSize(true);
        // Runs only after rv_banner has its layout manager, because the response handler attaches
        // the adapter to it.
        YoutubeSearch();

        ImageView menu_arama_buton = findViewById(R.id.menu_arama_buton);
        ImageView menu_sol_geri = findViewById(R.id.menu_sol_geri);
        ImageView menu_ara_img_btn = findViewById(R.id.menu_ara_img_btn);
        final EditText menu_edit_text = findViewById(R.id.menu_edit_text);
        final LinearLayout arama_layout = findViewById(R.id.arama_layout);
        ImageView menu_indir_buton = findViewById(R.id.menu_indir_buton);
        menu_indir_buton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system list of downloads.
                startActivity(new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS));
            }
        });
        menu_arama_buton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap clears the text and switches the search bar between shown and gone.
                menu_edit_text.setText("");
                if (arama_layout.getVisibility() == View.VISIBLE) {
                    arama_layout.setAlpha(1.0f);
                    arama_layout.animate().setDuration(500).alpha(0);
                    arama_layout.setVisibility(View.GONE);
                } else {
                    arama_layout.setVisibility(View.VISIBLE);
                    arama_layout.setAlpha(0.0f);
                    arama_layout.animate().setDuration(500).alpha(1);
                }
            }
        });
        menu_ara_img_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Needs more than three characters after trimming, so "abcd" passes and "abc" does
                // not. The extra keeps the untrimmed text, and the new screen opens on top of this
                // one.
                if (menu_edit_text.getText().toString().trim().length() > 3) {
                    Intent intent = new Intent(CategorySearchActivity.this, CategorySearchActivity.class);
                    intent.putExtra("arama", menu_edit_text.getText().toString());
                    startActivity(intent);
                } else {
                    Toast.makeText(CategorySearchActivity.this, "Call with at least 3 characters", Toast.LENGTH_SHORT).show();
                }
            }
        });

        menu_edit_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's search action is consumed; any other action returns false so
                // the default handling runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (menu_edit_text.getText().toString().trim().length() > 3) {
                        Intent intent = new Intent(CategorySearchActivity.this, CategorySearchActivity.class);
                        intent.putExtra("arama", menu_edit_text.getText().toString());
                        startActivity(intent);
                    } else {
                        Toast.makeText(CategorySearchActivity.this, "Call with at least 3 characters", Toast.LENGTH_SHORT).show();
                    }
                    handled = true;

                }
                return handled;
            }
        });

        menu_sol_geri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the '+'-joined term so that a recreated screen repeats the same query.
        outState.putString("arama", cumle);
    }

    /**
     * Returns false at the first permission that is not granted. Below Android 6.0, or with a null
     * context or array, nothing is checked and the result is true, since runtime grants apply only
     * from 6.0 on.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }


    // Builds the list shown by the adapter, inserting an ad placeholder before every second video
    private void Reklamkoy() {
        mVideoData.clear();
        // The same map instance fills every ad slot, and it carries only the "reklam" key.
        HashMap<String, String> reklam = new HashMap<String, String>();
        reklam.put("reklam", "arareklam");
        // With five fetched videos v0 to v4, the ad goes before indices 2 and 4, giving v0, v1,
        // ad, v2, v3, ad, v4 and viewTypes 0, 0, 1, 0, 0, 1, 0.
        for (int i = 0; i < mTempVideoData.size(); i++) {
            if (i > 1 && i % 2 == 0) {
                viewTypes.add(1);
                mVideoData.add(reklam);
                mVideoData.add(mTempVideoData.get(i));
                viewTypes.add(0);
            } else {
                viewTypes.add(0);
                mVideoData.add(mTempVideoData.get(i));
            }
        }
        mTempVideoData.clear();
    }


    /**
     * Sends one asynchronous request; Volley runs the listeners below on the main thread, and
     * nothing appears in the list until the response is parsed.
     */
    private void YoutubeSearch() {

        

        // regionCode is the device locale's country, and the search term is sent URL-encoded as
        // videoCategoryId. maxResults and the key come from Utils_config.
        String url =
                "https://www.googleapis.com/youtube/v3/videos?" +
                        "part=snippet,contentDetails" +
                        "&items(id(videoId),snippet(title,thumbnails,publishedAt))" +
                        "&chart=mostPopular" +
                        "&regionCode=" + getResources().getConfiguration().locale.getCountry() +
                        "&videoCategoryId=" + Uri.encode(cumle, "+") +
                        "&order=date&safeSearch=strict&type=videos.contentRating" +
                        "&maxResults=" + Utils_config.Youtube_api_videogosterim +
                        "&key=" + Utils_config.Youtube_api;


        // Passing a null body to this constructor makes it a GET request.
        JsonObjectRequest request = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {

            // These scratch fields are reused for every item in the loop below.
            JSONObject itemSnippetThumbnailsObject;
            JSONArray dataItemArray;
            JSONObject itemSnippetObject;

            @Override
            @SuppressLint("LongLogTag")
            public void onResponse(JSONObject response) {
                try {
                    // A response without "items" throws a JSONException, which is handled by the
                    // catch below.
                    dataItemArray = response.getJSONArray("items");
                    // An empty items array sets no adapter and only hides the progress bar.
                    if (dataItemArray.length() > 0) {

                        for (int i = 0; i < dataItemArray.length(); i++) {
                            HashMap<String, String> item = new HashMap<String, String>();
                            JSONObject object = dataItemArray.getJSONObject(i);
                            itemSnippetObject = object.getJSONObject("snippet");
                            // Each row gets the keys videoId, title, publishedAt, duration and
                            // url, and the item's "id" is read as a plain string.
                            item.put("videoId", object.getString("id"));
                            item.put("title", itemSnippetObject.getString("title"));


                            // The formatted publish date is stored under "duration", and the
                            // snippet's description under "publishedAt".
                            String publishedAtDt = Utils_config.formatPublishedDate(CategorySearchActivity.this, itemSnippetObject.getString("publishedAt"));

                            item.put("publishedAt", itemSnippetObject.getString("description"));
                            item.put("duration", publishedAtDt);
                            itemSnippetThumbnailsObject = itemSnippetObject.getJSONObject("thumbnails");
                            // Only the medium thumbnail URL is kept, and an item without it stops
                            // the whole parse.
                            itemSnippetThumbnailsObject = itemSnippetThumbnailsObject.getJSONObject("medium");
                            item.put("url", itemSnippetThumbnailsObject.getString("url"));
                            mTempVideoData.add(item);
                        }


                        // Must run before the adapter is built, because it fills both mVideoData
                        // and viewTypes.
                        Reklamkoy();

                        mAdapterList = new Search_adaptor_ads(CategorySearchActivity.this, mVideoData, viewTypes);
                        rv_banner.setAdapter(mAdapterList);
                    }
                    // Reached only when parsing succeeds; after a JSONException or a network error
                    // the progress bar stays visible.
                    progressBarcircul.setVisibility(View.GONE);
                } catch (JSONException e) {



                    // Rows parsed before the failure stay in mTempVideoData and are not shown.
                    Toast.makeText(CategorySearchActivity.this, "Try Again", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            @SuppressLint("LongLogTag")
            public void onErrorResponse(VolleyError error) {
                try {
                    // Network failures go to Utils_config.bildirim, and any exception it throws is
                    // dropped inside this callback.
                    Utils_config.bildirim(CategorySearchActivity.this);
                } catch (Exception e) {
                }
            }
        });


        // Uses the timeout from Utils_config.ARG_TIMEOUT_MS with zero retries, so one timeout goes
        // straight to the error listener.
        request.setRetryPolicy(new DefaultRetryPolicy(Utils_config.ARG_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request is queued on the queue held by MySingleton.
        MySingleton.getInstance(this).getRequestQueue().add(request);


    }

}
