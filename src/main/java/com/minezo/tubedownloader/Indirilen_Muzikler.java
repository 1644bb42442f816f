/*
 * Lists the music files found on the device, with ad placeholders between them, and plays audio
 * through the AudioWife player. onCreate wires the same search bar as the search screen and
 * queries MediaStore through scanDeviceForMp3Files. It passes the result through Reklamkoy into
 * mVideoData and viewTypes, then attaches the adapter. A file chosen with the system picker, or
 * any path passed to the static muzikcal, replaces whatever AudioWife was playing. That player is
 * bound to the play, pause, seek and time views kept in static fields. onPause stops and releases
 * the player, so playback ends when the screen leaves the foreground.
 */
package com.minezo.tubedownloader;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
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

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.minezo.tubedownloader.Utils.Utils_config;
import com.minezo.tubedownloader.adapter.Muzik_adaptor_ads;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nl.changer.audiowife.AudioWife;

public class Indirilen_Muzikler extends AppCompatActivity {
    ImageView menu_arama_buton;
    EditText menu_edit_text;
    LinearLayout arama_layout;
    ArrayList<HashMap<String, String>> mVideoData = new ArrayList<HashMap<String, String>>();
    Muzik_adaptor_ads mAdapterList = null;
    List<Integer> viewTypes = new ArrayList<>();
    /**
     * Holds the scan result only until Reklamkoy copies it into mVideoData and clears it.
     */
    private ArrayList<HashMap<String, String>> mp3list = new ArrayList<HashMap<String, String>>();
    private static final int INTENT_PICK_AUDIO = 1;
    /**
     * These are static so the static muzikcal can reach them; they hold the context and views from
     * the latest onCreate and are null before it runs.
     */
    static Context context;
    static View mPlayMedia;
    static View mPauseMedia;
    static SeekBar mMediaSeekBar;
    static TextView mRunTime;
    static TextView mTotalTime;
    /**
     * Set only by a picker result, and checked by the play button.
     */
    Uri mUri;
    RecyclerView muzikliste;
    TextView mPlaybackTime;

    // Builds the list shown by the adapter, inserting an ad placeholder before every third song
    private void Reklamkoy() {
        mVideoData.clear();
        HashMap<String, String> reklam = new HashMap<String, String>();
        reklam.put("reklam", "arareklam");
        // With seven songs s0 to s6, the ad goes before indices 3 and 6, giving s0, s1, s2, ad,
        // s3, s4, s5, ad, s6 and viewTypes 0, 0, 0, 1, 0, 0, 0, 1, 0.
        for (int i = 0; i < mp3list.size(); i++) {
            if (i > 1 && i % 3 == 0) {
                viewTypes.add(1);
                mVideoData.add(reklam);
                mVideoData.add(mp3list.get(i));
                viewTypes.add(0);
            } else {
                viewTypes.add(0);
                mVideoData.add(mp3list.get(i));
            }
        }
        // Emptied because the rows now live in mVideoData.
        mp3list.clear();
    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_music);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle b1 = new Bundle();
        b1.putString("class", "Indirilen_Muzikler");
        mFirebaseAnalytics.logEvent("Indirilen_Muzikler", b1);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.APP_OPEN, null);
        mFirebaseAnalytics.setSessionTimeoutDuration(15000);
        mFirebaseAnalytics.setMinimumSessionDuration(162000);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);

        Utils_config.internet_kontrol(this);
        Utils_config.statusbardegistir(this, getWindow());

        Utils_config.reklamac(this);
        final AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // The banner stays hidden until an ad loads.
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


        menu_arama_buton = findViewById(R.id.menu_arama_buton);
        ImageView menu_ara_img_btn = findViewById(R.id.menu_ara_img_btn);
        ImageView menu_speak = findViewById(R.id.menu_speak);
        menu_edit_text = findViewById(R.id.menu_edit_text);
        arama_layout = findViewById(R.id.arama_layout);

        ImageView menu_indir_buton = findViewById(R.id.menu_indir_buton);
        menu_indir_buton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS));
            }
        });


        // Voice search is not offered on this screen.
        menu_speak.setVisibility(View.GONE);

        menu_arama_buton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

                // Needs more than three characters after trimming; the untrimmed text is passed
                // on.
                if (menu_edit_text.getText().toString().trim().length() > 3) {
                    // Searches from here open the search screen, CategorySearchActivity.
                    Intent intent = new Intent(Indirilen_Muzikler.this, CategorySearchActivity.class);
                    intent.putExtra("arama", menu_edit_text.getText().toString());
                    startActivity(intent);
                } else {
                    Toast.makeText(Indirilen_Muzikler.this, "Call with at least 3 characters", Toast.LENGTH_SHORT).show();
                }
            }
        });


        menu_edit_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's search action is consumed; other actions fall through.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (menu_edit_text.getText().toString().trim().length() > 3) {
                        Intent intent = new Intent(Indirilen_Muzikler.this, CategorySearchActivity.class);
                        intent.putExtra("arama", menu_edit_text.getText().toString());
                        startActivity(intent);
                    } else {
                        Toast.makeText(Indirilen_Muzikler.this, "Call with at least 3 characters", Toast.LENGTH_SHORT).show();
                    }
                    handled = true;

                }
                return handled;
            }
        });

        muzikliste = findViewById(R.id.muzikliste);

        // Stored statically so muzikcal can use it to start the player and show toasts.
        context = this;
        Log.d(" sd ", String.valueOf(mp3list));


        findViewById(R.id.pickAudio).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickAudio();
            }
        });
        // These views are kept in static fields so muzikcal can hand them to AudioWife as its
        // controls.
        mPlayMedia = findViewById(R.id.play);

        mPauseMedia = findViewById(R.id.pause);

        mMediaSeekBar = findViewById(R.id.media_seekbar);

        mRunTime = findViewById(R.id.run_time);

        mTotalTime = findViewById(R.id.total_time);
        mPlayMedia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only warns when nothing has been picked yet; playback itself is started by
                // muzikcal.
                if (mUri == null)
                    Toast.makeText(context, "Pick an audio file before playing"
                            , Toast.LENGTH_LONG).show();
            }
        });

        // The scan must come before Reklamkoy, which reads mp3list and then empties it.
        mp3list = scanDeviceForMp3Files();
        Reklamkoy();
        LinearLayoutManager linearlayoutmanager = new LinearLayoutManager(context);
        linearlayoutmanager.setOrientation(LinearLayoutManager.VERTICAL);
        muzikliste.setLayoutManager(linearlayoutmanager);
        DefaultItemAnimator animator = new DefaultItemAnimator();
        muzikliste.setItemAnimator(animator);
        muzikliste.setHasFixedSize(true);
        muzikliste.setNestedScrollingEnabled(false);
        // The adapter gets the filled mVideoData and viewTypes lists directly.
        mAdapterList = new Muzik_adaptor_ads(Indirilen_Muzikler.this, mVideoData, viewTypes);
        muzikliste.setAdapter(mAdapterList);
        int index = linearlayoutmanager.findFirstVisibleItemPosition();
        View v = linearlayoutmanager.getChildAt(0);
        if (index > 0 && v != null) {
            int top = v.getTop();
            mAdapterList.notifyDataSetChanged();

            if ((index - 1) >= 0 && mAdapterList.getItemCount() > 0) {
                linearlayoutmanager.scrollToPositionWithOffset(index - 1, top);
            }
        }

        mAdapterList.notifyDataSetChanged();
    }

    private ArrayList<HashMap<String, String>> scanDeviceForMp3Files() {
        Cursor c = null;
        final String[] projection = new String[]{MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DURATION};
        ArrayList<HashMap<String, String>> songList = new ArrayList<HashMap<String, String>>();
        try {

            // Only rows flagged as music are returned, sorted by title in the device's locale
            // order.
            c = getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Audio.Media.IS_MUSIC + " != 0",
                    null,
                    MediaStore.Audio.Media.TITLE + " COLLATE LOCALIZED ASC");

            // A null cursor leaves the list empty.
            if (c != null) {
                // On an empty cursor moveToFirst leaves it after the last row, so the loop body
                // never runs.
                c.moveToFirst();

                while (c.isAfterLast() == false) {
                    HashMap<String, String> song = new HashMap<String, String>();
                    song.put("title",
                            c.getString(c.getColumnIndex(projection[0])));
                    song.put("artist",
                            c.getString(c.getColumnIndex(projection[1])));
                    song.put("path",
                            c.getString(c.getColumnIndex(projection[2])));
                    song.put("displayName",
                            c.getString(c.getColumnIndex(projection[3])));
                    // duration column is in milliseconds
                    // A null duration reads as 0, so that song shows 0:00:00 and the scan goes on.
                    int dur = c.getInt(c.getColumnIndex(projection[4])) / 1000;
                    // For 3725000 ms, dur is 3725, hrs is 1, mns is 62 - 60 = 2 and scs is 3725 -
                    // 3720 = 5, shown as "1:02:05".
                    int hrs = dur / 3600;
                    int mns = (dur / 60) - (hrs * 60);
                    int scs = dur - ((hrs * 3600) + (mns * 60));
                    String songDuration = String.format("%d:%02d:%02d", hrs, mns, scs);
                    song.put("songDuration", songDuration);

                    songList.add(song);
                    c.moveToNext();
                }
                for (HashMap<String, String> song : songList) {
                    Log.i("TAG", String.valueOf(song));
                }

            }

        } catch (Exception e) {
            // A failure is only logged, and any rows read before it are still returned.
            Log.e("TAG", e.toString());
        } finally {
            if (c != null) {
                // The cursor is closed on every path, including after an exception.
                c.close();
            }
        }

        return songList;
    }


    private void pickAudio() {
        // Lets the user choose any audio source; the result comes back to onActivityResult with
        // INTENT_PICK_AUDIO.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("audio/*");
        startActivityForResult(intent, INTENT_PICK_AUDIO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored.
        if (requestCode == INTENT_PICK_AUDIO && resultCode == RESULT_OK) {
            mUri = data.getData();
            // Plays the picked content URI right away.
            muzikcal(mUri.toString());
        }
    }

    public static void muzikcal(String yol) {

        // Pausing and releasing the shared AudioWife instance first means only one track plays at
        // a time. init then binds it to the static views, so onCreate must already have run.
        AudioWife.getInstance().pause();
        AudioWife.getInstance().release();
        AudioWife.getInstance().init(context, Uri.parse(yol))
                .setPlayView(mPlayMedia)
                .setPauseView(mPauseMedia)
                .setSeekBar(mMediaSeekBar)
                .setRuntimeView(mRunTime)
                .setTotalTimeView(mTotalTime);


        // These listeners only show short toasts when a track completes and when play or pause is
        // pressed.
        AudioWife.getInstance().addOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Toast.makeText(context, "Completed", Toast.LENGTH_SHORT).show();
            }
        });


        AudioWife.getInstance().addOnPlayClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(context, "Play", Toast.LENGTH_SHORT).show();
            }
        });


        AudioWife.getInstance().addOnPauseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(context, "Pause", Toast.LENGTH_SHORT).show();
            }
        });

        // Playback starts right after setup; no further call is needed.
        AudioWife.getInstance().play();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops and releases the player every time the screen is paused, so muzikcal must run
        // again before audio plays.
        AudioWife.getInstance().pause();
        AudioWife.getInstance().release();

    }

}
