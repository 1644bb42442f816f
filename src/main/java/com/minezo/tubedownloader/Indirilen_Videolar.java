/*
 * Lists the device's videos with ad rows mixed in and plays a chosen one in an ExoPlayer view.
 * onCreate queries the MediaStore video table through scanDeviceForVideoFiles into videoList.
 * Reklamkoy then turns that list into mVideoData and viewTypes, which Video_adaptor_ads shows in a
 * RecyclerView. The static player, videoView and context let the static muzikcal play a path;
 * onCreate must set videoView and context before muzikcal runs. onPause releases the player. A
 * toggled search bar opens CategorySearchActivity, a button opens the system download list, and a
 * banner ad is shown only once it loads.
 */
package com.minezo.tubedownloader;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.minezo.tubedownloader.Utils.Utils_config;
import com.minezo.tubedownloader.adapter.Video_adaptor_ads;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Indirilen_Videolar extends AppCompatActivity {


    /**
     * Gets mVideoData and viewTypes together in onCreate, so it reads the same lists that
     * Reklamkoy fills.
     */
    Video_adaptor_ads mAdapterList = null;
    ArrayList<HashMap<String, String>> mVideoData = new ArrayList<HashMap<String, String>>();
    /**
     * Holds one entry per row of mVideoData: 1 for an ad row, 0 for a video row. The adapter pairs
     * the two lists by position.
     */
    List<Integer> viewTypes = new ArrayList<Integer>();
    /**
     * Holds the scan result only between scanDeviceForVideoFiles and Reklamkoy. Reklamkoy copies
     * it into mVideoData and then empties it.
     */
    private  ArrayList< HashMap< String,String> > videoList=new ArrayList< HashMap< String,String> >();

    /**
     * Static so that muzikcal, which has no instance, can reach the current player, the view it
     * draws into and a Context. onCreate sets videoView and context, and muzikcal replaces player
     * on each call.
     */
    static SimpleExoPlayer player;
    static SimpleExoPlayerView videoView;
    static Context context;
    private static final String APP_ID = "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX";
    private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    /**
     * The search bar that menu_arama_buton shows and hides. It holds menu_edit_text.
     */
    LinearLayout arama_layout ;
    EditText menu_edit_text;

    RecyclerView muzikliste;

    /**
     * Builds the adapter rows from videoList: before each item whose index is a multiple of 3, from
     * 3 on, an ad marker row goes in. With 7 items the rows are 0,1,2,ad,3,4,5,ad,6, so 9 rows.
     * viewTypes gets 1 for an ad row and 0 for an item, in the same order as mVideoData, so both
     * lists match index by index. Every ad row is the same map instance.
     */
    private void Reklamkoy() {
        mVideoData.clear();
        HashMap<String, String> reklam = new HashMap<String, String>();
        reklam.put("reklam", "arareklam");


        for (int i = 0; i < videoList.size(); i++) {

            // Index 0 is kept out of the ad check even though 0 % 3 == 0, so the list never opens
            // with an ad row.
            if (i > 1) {
                if (i % 3 == 0) {
                    viewTypes.add(1);
                    mVideoData.add(reklam);
                    mVideoData.add(videoList.get(i));
                    viewTypes.add(0);
                } else {
                    viewTypes.add(0);
                    mVideoData.add(videoList.get(i));
                }

            } else {
                viewTypes.add(0);
                mVideoData.add(videoList.get(i));

            }

        }

        // videoList is emptied once its items are copied, so mVideoData holds the only row list.
        videoList.clear();
    }
    /**
     * Tapping this button toggles arama_layout and clears the search text each time.
     */
    ImageView menu_arama_buton;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        // Logs a screen event named after the class and an app-open event. The two durations are
        // in milliseconds: a 15 s session timeout and a 162 s minimum session.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("class", "Indirilen_Videolar");
        firebaseAnalytics.logEvent("Indirilen_Videolar",bundle);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.APP_OPEN,null);

        firebaseAnalytics.setSessionTimeoutDuration(15000);
        firebaseAnalytics.setMinimumSessionDuration(162000);
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);


        // Assigned early because muzikcal attaches each new player to this view.
        videoView = findViewById(R.id.exoplayer);

        Utils_config.internet_kontrol(this);
        Utils_config.statusbardegistir(this,getWindow());
        Utils_config.reklamac(this);


        // The banner starts a load and stays GONE until onAdLoaded makes it visible. A failed load
        // keeps it hidden, so no empty space is left for it.
        final AdView mAdView =  findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setVisibility(View.GONE);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                mAdView.setVisibility(View.GONE);
            }
        });



        //arama sistemi
        menu_arama_buton=findViewById(R.id.menu_arama_buton);
        ImageView menu_ara_img_btn= findViewById(R.id.menu_ara_img_btn);
        ImageView menu_speak= findViewById(R.id.menu_speak);
        menu_edit_text=findViewById(R.id.menu_edit_text);
        arama_layout = findViewById(R.id.arama_layout);
        ImageView menu_indir_buton= findViewById(R.id.menu_indir_buton);
        menu_indir_buton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the system's list of downloads, not a screen of this app.
                Intent i = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
                startActivity(i);
            }
        });

        //speak butonunu kapatmak için
        menu_speak.setVisibility(View.GONE);

        menu_arama_buton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menu_edit_text.setText("");
                // When the bar is visible it is hidden. When it is hidden it is shown and faded
                // from alpha 0 to 1 over 500 ms.
                if (arama_layout.getVisibility() == View.VISIBLE) {
                    arama_layout.setAlpha(1.0f);
                    arama_layout.animate().setDuration(500).alpha(0.0f);
                    arama_layout.setVisibility(View.GONE);

            } else {
                    arama_layout.setVisibility(View.VISIBLE);
                    arama_layout   .setAlpha(0.0f);
                    arama_layout.animate().setDuration(500).alpha(1.0f);
            }
        }
        });

        menu_ara_img_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Needs more than 3 characters after trimming. "abc" gets the toast and "abcd"
                // opens the search screen, carrying the untrimmed text as the "arama" extra.
                if (menu_edit_text.getText().toString().trim().length()>3){
                    Intent i = new Intent(Indirilen_Videolar.this, CategorySearchActivity.class);
                    i.putExtra("arama",menu_edit_text.getText().toString());
                    startActivity(i);
                }else{
                    Toast.makeText(Indirilen_Videolar.this, "Call with at least 3 characters", Toast.LENGTH_SHORT).show();
                }

            }
        });
        // Runs the same length check when the keyboard's search key is pressed. Returning true
        // consumes that action. Any other action returns false and so gets default handling.
        menu_edit_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (menu_edit_text.getText().toString().trim().length()>3){
                        Intent i = new Intent(Indirilen_Videolar.this, CategorySearchActivity.class);
                        i.putExtra("arama",menu_edit_text.getText().toString());
                        startActivity(i);
                    }else{
                        Toast.makeText(Indirilen_Videolar.this, "Call with at least 3 characters", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                return false;
            }
        });


        muzikliste=findViewById(R.id.muzikliste);

        // context must be set before muzikcal can build a player, since muzikcal uses it for the
        // player and the data source.
        context = this;
        // videoList has to be filled before Reklamkoy runs, because Reklamkoy reads it and then
        // clears it.
        videoList =scanDeviceForVideoFiles();
        Reklamkoy();



        // A vertical list. Fixed size tells the RecyclerView that content changes do not resize
        // it, and nested scrolling is off.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        muzikliste.setLayoutManager(linearLayoutManager);
        muzikliste.setItemAnimator(new DefaultItemAnimator());
        muzikliste.setHasFixedSize(true);
        muzikliste.setNestedScrollingEnabled(false);

        mAdapterList = new Video_adaptor_ads(this, mVideoData, viewTypes);
        muzikliste.setAdapter(mAdapterList);


        // Tries to keep the scroll position by moving one row above the first visible row at the
        // same pixel offset. For example, first visible row 5 with its top at -20 scrolls to row 4
        // at offset -20. It acts only when that row is past 0 and a child view exists.
        int index = linearLayoutManager.findFirstVisibleItemPosition();
        View v = linearLayoutManager.getChildAt(0);
        if(index>0&&v!=null){
            int top = v.getTop();
            mAdapterList.notifyDataSetChanged();
            if((index-1)>=0){
                if(mAdapterList.getItemCount()>0){
                    linearLayoutManager.scrollToPositionWithOffset(index - 1, top);
                }
            }
        }

        // Tells the adapter to redraw from mVideoData, which Reklamkoy has already filled.
        mAdapterList.notifyDataSetChanged();

    }
    /**
     * Queries external video files, skipping rows whose _data is 0, and sorts them by title with
     * localized collation. Each row becomes a map with keys title, artist, path, displayName and
     * songDuration. Any exception is logged and the list built so far is returned, which may be
     * empty. The cursor is always closed in finally.
     */
    private ArrayList< HashMap< String,String> > scanDeviceForVideoFiles(){
        final String[] projection = new String[] {
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.DURATION
        };
        ArrayList< HashMap< String,String> > videos = new  ArrayList< HashMap< String,String> >();
        Cursor cursor = null;
        try {
            // Querying all video files
            cursor = getContentResolver().query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    projection, // Which columns to return
                    "_data != 0", // Which rows to return
                    null, // Selection arguments (none)
                    // Ordering
                    MediaStore.Audio.Media.TITLE + " COLLATE LOCALIZED ASC");
            if(cursor != null){
                // On an empty cursor, moveToFirst fails and isAfterLast is true, so the loop is
                // skipped and an empty list comes back.
                cursor.moveToFirst();
                while(!cursor.isAfterLast()){
                    // These fixed indexes follow the order of the projection array, so reordering
                    // that array would put values under the wrong keys.
                    final int index_TITLE = 0;
                    final int index_ARTIST = 1;
                    final int index_PATH = 2;
                    final int index_DISPLAY_NAME = 3;
                    final int index_DURATION = 4;
                    HashMap<String, String> video = new HashMap<String, String>();
                    video.put("title",cursor.getString(index_TITLE));
                    video.put("artist",cursor.getString(index_ARTIST));
                    video.put("path",cursor.getString(index_PATH));
                    video.put("displayName",cursor.getString(index_DISPLAY_NAME));
                    // A null duration reads as 0, so that video shows 0:00:00 and the scan goes on.
                    int durations = cursor.getInt(index_DURATION);
                    // The duration comes in milliseconds and is cut to whole seconds, then split.
                    // For example, 3725500 ms gives 3725 s, so hours 1, minutes 62 - 60 = 2,
                    // seconds 3725 - 3600 - 120 = 5, formatted as "1:02:05".
                    durations = (durations / 1000);
                    int hours = durations / 3600;
                    int minutes = durations / 60 - hours * 60;
                    int seconds = durations - hours * 3600 - minutes * 60;
                    video.put("songDuration",String.format("%d:%02d:%02d", hours, minutes, seconds));
                    videos.add(video);
                    cursor.moveToNext();
                }
            }
            // Writes every scanned map to the log, one line per video.
            for (HashMap<String, String> map : videos) {
                Log.i("TAG", String.valueOf(map));
            }
        } catch ( Exception e) {
            Log.e("TAG", e.toString());
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return videos;
    }

    /**
     * Builds a new player for each call instead of reusing the old one. It attaches the player to
     * videoView, loads path as a Uri through an extractor source and starts playback.
     */
    public static void  muzikcal(String path){

        // The previous player is released before the field is replaced, so its resources are freed
        // and two players never play at once.
        if (player!=null){
            player.release();
        }
        // SimpleExoPlayer'ı oluştur dinamic olarak
        Uri uri = Uri.parse(path);
        // Bant genişliği raporlaması
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(bandwidthMeter);

        TrackSelector trackSelector =
                new DefaultTrackSelector(videoTrackSelectionFactory);

        player =
                ExoPlayerFactory.newSimpleInstance(context, trackSelector);
        videoView.setPlayer(player);
        // The data source factory tags requests with a user agent built from the context and the
        // given name.
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, "CloudinaryExoplayer"));
        ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        // The two null arguments mean no event handler or listener gets source load events.
        MediaSource videoSource = new ExtractorMediaSource(uri, dataSourceFactory, extractorsFactory, null, null);
// prepare the player with the source.
        player.prepare(videoSource);
        // Makes playback start by itself as soon as the source is prepared.
        player.setPlayWhenReady(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops and frees playback when the activity leaves the foreground. A later muzikcal call
        // creates a fresh player.
        if (player!=null){
            player.release();
        }

    }
    static View mPlayMedia, mPauseMedia;
    static SeekBar mMediaSeekBar;
    static TextView mRunTime, mTotalTime;
    TextView  mPlaybackTime;
}
