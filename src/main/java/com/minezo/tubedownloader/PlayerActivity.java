/*
 * Plays one video passed in through the launching Intent, offers its downloadable formats, and
 * lists related search results with ad rows mixed in. onCreate reads the VIDEO_ID, VIDEO_TITLE and
 * VIDEO_DESC extras, wires the header buttons, asks for storage permission, starts the embedded
 * player and fires the related-video search. Tapping the download button runs YouTubeExtractor.
 * onExtractionComplete filters and sorts the streams into formatsToShowList through
 * addFormatToList, then addButtonToMainLayout adds one button per format to mainLayout. Each
 * format button queues its files with DownloadManager through downloadFromUrl and records the
 * returned ids with cacheDownloadIds.
 */
package com.minezo.tubedownloader;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import at.huber.youtubeExtractor.VideoMeta;
import at.huber.youtubeExtractor.YouTubeExtractor;
import at.huber.youtubeExtractor.YtFile;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.minezo.tubedownloader.Utils.MySingleton;
import com.minezo.tubedownloader.Utils.Utils_config;
import com.minezo.tubedownloader.adapter.Player_adaptor_ads;
import com.minezo.tubedownloader.elementler.AppRater;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

    /**
     * Request code passed to requestPermissions in onCreate and matched again in
     * onRequestPermissionsResult, so the two values must stay equal.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * Key looked up in the extractor's SparseArray to pair a DASH video-only stream with an audio
     * stream; if that key is absent the lookup yields null and the entry has no audio file.
     */
    private static final int ITAG_FOR_AUDIO = 140;

    /**
     * Container that receives the format button rows and the failure text view; each extraction
     * only appends to it and never removes earlier views.
     */
    private LinearLayout mainLayout;

    /**
     * Rebuilt on every successful extraction; addFormatToList reads it to drop duplicates, so it
     * must be assigned before the first addFormatToList call.
     */
    private List<YtFragmentedVideo> formatsToShowList;
    private YouTubePlayerView playerView;
    CircularProgressBar progressBar;
    RecyclerView rv_banner;
    private static final String APP_ID = "YOUR_ADMOB_APP_ID";
    private static final String AD_UNIT_ID = "YOUR_ADMOB_AD_UNIT_ID";
    /**
     * Rows handed to the adapter: search results with a shared filler map inserted wherever an ad
     * row goes, rebuilt by Reklamkoy.
     */
    private ArrayList<HashMap<String, String>> mVideoData = new ArrayList<HashMap<String, String>>();
    /**
     * Raw search results collected by the response listener before Reklamkoy mixes in the ad rows;
     * Reklamkoy empties it afterwards.
     */
    private ArrayList<HashMap<String, String>> mTempVideoData = new ArrayList<HashMap<String, String>>();
    /**
     * One view type per row of mVideoData, appended in the same order by Reklamkoy so that index n
     * describes row n.
     */
    List<Integer> viewTypes = new ArrayList<>();
    /**
     * URL-encoded video title used as the q parameter of the search request; it must be set before
     * YoutubeSearch builds its URL.
     */
    String cumle;
    Player_adaptor_ads mAdapterList = null;




    /**
     * Builds the whole screen in one pass: analytics events, header and search controls, the
     * permission request, player initialisation, the download button, and the related-video list.
     * The player and the search both finish asynchronously in callbacks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity_player);



        //Firebbase

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // The event carries the class name under the key "class" so that this screen's events can
        // be told apart from other screens that log in the same way.
        Bundle bundle = new Bundle();
        bundle.putString("class", "PlayerActivity");
        mFirebaseAnalytics.logEvent("PlayerActivity", bundle);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.APP_OPEN, null);
        // Both durations are in milliseconds: 15000 gives a 15-second session timeout, and 162000
        // sets a minimum session length of 162 seconds.
        mFirebaseAnalytics.setSessionTimeoutDuration(15000);
        mFirebaseAnalytics.setMinimumSessionDuration(162000);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);

//Firebbase


        //internet kontrol
        Utils_config.internet_kontrol(PlayerActivity.this);
        //internet kontrol




        //Statusbarrenk
        Utils_config.statusbardegistir(PlayerActivity.this, getWindow());
        //Statusbarrenk


        LinearLayout _sharelayout = findViewById(R.id.sharelayout);
        LinearLayout _bildirlayout = findViewById(R.id.bildirlayout);
        LinearLayout _puanlalayout = findViewById(R.id.puanlalayout);

        _sharelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decides by the locale's country code, not its language. Only "TR" picks the
                // first message; every other value, including an empty country, gets the second
                // one.
                String dil = getResources().getConfiguration().locale.getCountry().toUpperCase();
                if(dil.equals("TR")){
                    Intent i = new Intent();
                    i.setAction(Intent.ACTION_SEND);
                    i.putExtra(Intent.EXTRA_TEXT, getString(R.string.uygulamalinki) + " "+ getString(R.string.sharmesaagetr));
                    i.setType("text/plain");
                    startActivity(i);

                }

                else{
                    Intent i = new Intent();
                    i.setAction(Intent.ACTION_SEND);
                    i.putExtra(Intent.EXTRA_TEXT, getString(R.string.uygulamalinki) + " "+ getString(R.string.sharmesaageeng));
                    i.setType("text/plain");
                    startActivity(i);

                }

            }
        });

        _bildirlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mailAdres = "feedback@mail.example";
                // ACTION_SENDTO with a mailto URI limits the targets to mail apps, and the chooser
                // lets the user pick one each time. The subject is preset and the body is empty.
                Intent mailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto",mailAdres, null));
                mailIntent.putExtra(Intent.EXTRA_SUBJECT, "Android Uygulama Bildirimi");
                mailIntent.putExtra(Intent.EXTRA_TEXT, "");
                startActivity(Intent.createChooser(mailIntent, "Send email..."));
            }
        });

        _puanlalayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppRater.app_launched(PlayerActivity.this);
            }
        });


        ImageView _arama_buton = findViewById(R.id.menu_arama_buton);
        ImageView _menu_sol_geri = findViewById(R.id.menu_sol_geri);
        ImageView _menu_ara_img_btn = findViewById(R.id.menu_ara_img_btn);
        final EditText _menu_edit_text = findViewById(R.id.menu_edit_text);
        final LinearLayout _arama_layout =findViewById(R.id.arama_layout);
        ImageView _menu_indir_buton = findViewById(R.id.menu_indir_buton);



        _menu_indir_buton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS));
            }
        });

        // Clears the query on every tap, then toggles the search bar. Showing it starts from alpha
        // 0 and fades it in over 500 ms.
        _arama_buton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _menu_edit_text.setText("");
                if (_arama_layout.getVisibility() == View.VISIBLE){
                    _arama_layout.setAlpha(1);
                    _arama_layout.animate().setDuration(500).alpha(0);
                    _arama_layout.setVisibility(View.GONE);
                }else{
                    _arama_layout.setVisibility(View.VISIBLE);
                    _arama_layout.setAlpha(0);
                    _arama_layout.animate().setDuration(500).alpha(1);

                }
            }
        });

        // The search icon and the keyboard's search action both open CategorySearchActivity with
        // the typed text under the "arama" extra; an empty query is passed on unchanged.
        _menu_ara_img_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PlayerActivity.this, CategorySearchActivity.class);
                intent.putExtra("arama",_menu_edit_text.getText().toString());
                startActivity(intent);
            }
        });

        _menu_edit_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search IME action is consumed. Returning false for any other action
                // lets the editor run its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Intent intent = new Intent(PlayerActivity.this, CategorySearchActivity.class);
                    intent.putExtra("arama",_menu_edit_text.getText().toString());
                    startActivity(intent);
                    return true;
                }
                return false;
            }
        });


        _menu_sol_geri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });


        // If permission is missing the request runs asynchronously; the screen keeps loading and
        // the outcome arrives in onRequestPermissionsResult.
        boolean granted = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;

        if (!granted) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }

        playerView = findViewById(R.id.player_view);
        // Initialisation is asynchronous and reports back to this activity through
        // onInitializationSuccess or onInitializationFailure, using the key held in Utils_config.
        playerView.initialize(Utils_config.Youtube_api, this);

        TextView textTitle = findViewById(R.id.player_title);
        TextView textdescription = findViewById(R.id.player_description);
        TextView textId = findViewById(R.id.player_id);

        final Button indir_buton = findViewById(R.id.indirmesecenekleri);

        // The id view is hidden, yet its text is still set below.
        textId.setVisibility(View.GONE);

        mainLayout = findViewById(R.id.main_layout);

        progressBar = findViewById(R.id.pb_song_by_cat);
        progressBar.setVisibility(View.GONE);

        textTitle.setText(getIntent().getStringExtra("VIDEO_TITLE"));

        textId.setText("Video ID : " + getIntent().getStringExtra("VIDEO_ID"));

        textdescription.setText(getIntent().getStringExtra("VIDEO_DESC"));


        // Download flow: disable the button, start the extraction for the current VIDEO_ID, and
        // show the spinner. onExtractionComplete hides the spinner and adds either the format
        // buttons or a failure note.
        indir_buton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Staying disabled keeps one extraction per tap. Only the null-result path
                // re-enables it, so after a successful extraction the buttons can be added only
                // once.
                indir_buton.setEnabled(false);

                indir_buton.setBackgroundResource(R.drawable.indir_background);

                // The extractor needs a full watch URL, so the bare VIDEO_ID extra is appended to
                // the watch path.
                String directSongUrl = "https://www.youtube.com/watch?v=" + getIntent().getStringExtra("VIDEO_ID");
                getYoutubeDownloadUrl(directSongUrl);


                // The spinner is shown after extraction has started, which is safe because the
                // completion callback runs later and hides it first thing.
                progressBar.setVisibility(View.VISIBLE);
            }
        });


        rv_banner = findViewById(R.id.rv_home_banner);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        rv_banner.setLayoutManager(llm);
        rv_banner.setItemAnimator(new DefaultItemAnimator());
        // Declares that adapter changes do not alter the RecyclerView's own size, so layout is not
        // redone for item changes.
        rv_banner.setHasFixedSize(true);

        // Title is used as the search query, so it is URL-encoded
        cumle = Uri.encode(getIntent().getStringExtra("VIDEO_TITLE"));
        // The search reuses the progress bar and the RecyclerView set up above, so it must start
        // after they are bound.
        YoutubeSearch();

    }


    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // A result for any other request code is ignored. An empty results array counts as denial,
        // which covers a cancelled request. Denial only shows a toast and the activity stays open.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "The app was not allowed to write to your storage. Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onInitializationFailure(final YouTubePlayer.Provider provider, final YouTubeInitializationResult errorReason) {
        // Any failure reason gets the same generic toast, and the player view stays empty.
        Toast.makeText(this, getString(R.string.err_playing_song), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onInitializationSuccess(final YouTubePlayer.Provider provider, final YouTubePlayer youTubePlayer, final boolean wasRestored) {
        // cueVideo loads the video without playing it. When the player was restored it already
        // holds its video and position, so cueing again is skipped.
        if (!wasRestored) {
            youTubePlayer.cueVideo(getIntent().getStringExtra("VIDEO_ID"));
        }
    }

    /**
     * Runs YouTubeExtractor on the link. The anonymous subclass's onExtractionComplete turns the
     * result into format buttons, using this activity's fields, so it must only run while the
     * activity's views exist.
     */
    @SuppressLint("StaticFieldLeak")
    private void getYoutubeDownloadUrl(String youtubeLink) {
        new YouTubeExtractor(this) {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onExtractionComplete(SparseArray<YtFile> ytFiles, VideoMeta vMeta) {
                // Hidden before the result is checked, so both the failure and the success path
                // leave the spinner off.
                progressBar.setVisibility(View.GONE);


                // When extraction yields nothing, a text view is added, the download button is
                // enabled again for a retry, and formatsToShowList keeps its previous value.
                if (ytFiles == null) {
                    // Extraction failed, no formats available
                    TextView t = new TextView(getApplicationContext());
                    t.setText("Yükleniyor");
                    t.setMovementMethod(LinkMovementMethod.getInstance());
                    mainLayout.addView(t);
                    findViewById(R.id.indirmesecenekleri).setEnabled(true);
                    return;
                }

                // A new list per extraction, so formats from an earlier run are never mixed in or
                // used for de-duplication.
                formatsToShowList = new ArrayList<>();

                for (int i = 0, itag; i < ytFiles.size(); i++) {
                    itag = ytFiles.keyAt(i);
                    YtFile ytFile = ytFiles.get(itag);

                    // Keeps audio-only entries (height -1) and video of 360 px or more. For
                    // example, a 240 px stream is dropped while 360 and 720 px streams pass.
                    // Streams with a negative audio bitrate are dropped as well.
                    if (ytFile.getFormat().getHeight() == -1 || ytFile.getFormat().getHeight() >= 360) {
                        if (ytFile.getFormat().getAudioBitrate() >= 0) {
                            addFormatToList(ytFile, ytFiles);
                        }
                    }
                }

                // Ascending by height, so audio-only entries at -1 come first. For example,
                // heights 720, -1 and 360 end up ordered -1, 360, 720, which is the order of the
                // buttons.
                Collections.sort(formatsToShowList, new Comparator<YtFragmentedVideo>() {
                    @Override public int compare(YtFragmentedVideo lhs, YtFragmentedVideo rhs) {
                        return lhs.height - rhs.height;
                    }
                });



                // The button click handlers use the title from the extractor's metadata, not the
                // VIDEO_TITLE extra, to name files.
                addButtonToMainLayout(vMeta.getTitle(), formatsToShowList);
            }
        }.extract(youtubeLink, true, false);
    }

    /**
     * Wraps one stream into a YtFragmentedVideo and appends it unless an equal video entry already
     * exists. DASH video is paired with the audio stream stored under ITAG_FOR_AUDIO, and DASH
     * audio is stored as audio only. Any other stream is stored as the video file.
     */
    private void addFormatToList(YtFile ytFile, SparseArray<YtFile> ytFiles) {
        int height = ytFile.getFormat().getHeight();

        // De-duplication applies to video heights only; audio entries at -1 are always added. An
        // existing entry at the same height blocks the new one if it has no video file or the same
        // frame rate. So 720 px at 30 and at 60 fps are both kept, while a second 720 px stream at
        // 30 fps is skipped.
        if (height != -1) {
            for (YtFragmentedVideo frVideo : formatsToShowList) {
                if (frVideo.height == height && (frVideo.videoFile == null || frVideo.videoFile.getFormat().getFps() == ytFile.getFormat().getFps())) {
                    return;
                }
            }
        }

        YtFragmentedVideo frVideo = new YtFragmentedVideo();
        frVideo.height = height;

        // A DASH height above 0 means a video-only stream, which needs a separate audio file; a
        // DASH height of 0 or below is treated as the audio stream itself.
        if (ytFile.getFormat().isDashContainer()) {
            if (height > 0) {
                frVideo.videoFile = ytFile;
                frVideo.audioFile = ytFiles.get(ITAG_FOR_AUDIO);
            } else {
                frVideo.audioFile = ytFile;
            }
        } else {
            frVideo.videoFile = ytFile;
        }

        formatsToShowList.add(frVideo);
    }


    /**
     * Lays the formats out as rows of two buttons, then a single-button row when the count is odd.
     * For 5 formats the rows hold items 0 and 1, then 2 and 3, and item 4 alone. An empty list
     * adds nothing.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void addButtonToMainLayout(final String videoTitle, final List<YtFragmentedVideo> formatsToShowList) {
        // Display a download button for each format, two per row



        LinearLayout.LayoutParams btnTag = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);


        // The index moves forward only inside the inner loop. The condition i + 1 < size ensures
        // both reads of a row exist, so for 4 items it stops at i = 4 and no extra row follows.
        for (int i = 0; i + 1 < formatsToShowList.size(); ) {


            LinearLayout rowLayout = new LinearLayout(this);
            rowLayout.setLayoutParams(btnTag);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);



            for (int a=0 ; a<2 ; a++) {
                final YtFragmentedVideo ytFrVideo = formatsToShowList.get(i++);
                String btnText;

                // Audio labels use the bitrate, for example "Audio 128 kbit/s mp3". Video labels
                // use the height plus "60" only for 60 fps, for example "720p60 video" or "360p
                // video".
                if (ytFrVideo.height == -1) {
                    btnText = "Audio " + ytFrVideo.audioFile.getFormat().getAudioBitrate() + " kbit/s mp3";
                } else {
                    btnText = ytFrVideo.height + "p" + (ytFrVideo.videoFile.getFormat().getFps() == 60 ? "60" : "") + " video";
                }

                final Button btn = new Button(this);

                btn.setBackgroundResource(R.drawable.indir_secenek_background);

                btn.setText(btnText);

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);

                // These values are plain pixels, not density-independent units, so the button
                // height of 150 looks different across screen densities.
                lp.setMargins(5,5,20,10);
                lp.height = 150;
                lp.weight = 75;


                btn.setLayoutParams(lp);
                btn.setWidth(20);

                btn.setTextSize(12);
                btn.setTextColor(getResources().getColor(R.color.white));

                btn.setOnClickListener(new View.OnClickListener() {

                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    @Override
                    public void onClick(View v) {

                        // Video buttons show the ad before the downloads start, audio buttons after
                        if (ytFrVideo.height != -1) {
                            videreklamgoster();
                        }

                        boolean isVideoOnly = false;
                        String fileName;
                        String cacheFileNames = "";

                        // The file name is the title cut to 55 characters, with \ > < " | * ? % :
                        // # / removed, plus "-<height>p" for video. For example, "A/B: clip" at
                        // 720 px becomes "AB clip-720p" before the format's extension is added.
                        if (videoTitle.length() > 55) {
                            fileName = videoTitle.substring(0, 55);
                        } else {
                            fileName = videoTitle;
                        }
                        fileName = fileName.replaceAll("[\\\\><\"|*?%:#/]", "");
                        fileName += (ytFrVideo.height == -1) ? "" : "-" + ytFrVideo.height + "p";

                        // Video is queued before audio so that isVideoOnly is true for the audio
                        // request. That hides the audio download's notification whenever a video
                        // file is downloaded with it.
                        if (ytFrVideo.videoFile != null) {
                            long videoDownloadId = downloadFromUrl(ytFrVideo.videoFile.getUrl(), videoTitle, fileName + "." + ytFrVideo.videoFile.getFormat().getExt(), false);

                            isVideoOnly = true;
                            // The ids are joined as "<videoId>-<audioId>", for example "41-42", or
                            // just the audio id when there is no video file.
                            cacheFileNames += videoDownloadId + "-";
                        }

                        if (ytFrVideo.audioFile != null) {
                            long audioDownloadId = downloadFromUrl(ytFrVideo.audioFile.getUrl(), videoTitle, fileName + "." + ytFrVideo.audioFile.getFormat().getExt(), isVideoOnly);
                            cacheFileNames += audioDownloadId;
                        }

                        // Ids are recorded only when an audio file was queued, so a stream that
                        // holds video alone leaves no cache entry.
                        if (ytFrVideo.audioFile != null) {
                            cacheDownloadIds(cacheFileNames);
                        }

                        if (ytFrVideo.height == -1) {
                            videreklamgoster();
                        }

                    }
                });

                rowLayout.addView(btn);
            }
            mainLayout.addView(rowLayout);

        }

        // The leftover last item of an odd-length list. Unlike the paired buttons, this one
        // disables itself on tap and always calls the ad routine before it downloads.
        if (formatsToShowList.size() % 2 !=0){

            final YtFragmentedVideo ytFrVideo = formatsToShowList.get(formatsToShowList.size()-1);

            LinearLayout rowLayout = new LinearLayout(this);
            rowLayout.setLayoutParams(btnTag);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);

                String btnText;

                if (ytFrVideo.height == -1) {
                    btnText = "Audio " + ytFrVideo.audioFile.getFormat().getAudioBitrate() + " kbit/s mp3";
                } else {
                    btnText = ytFrVideo.height + "p" + (ytFrVideo.videoFile.getFormat().getFps() == 60 ? "60" : "") + " video";
                }

                final Button btn = new Button(this);

                btn.setBackgroundResource(R.drawable.indir_secenek_background);

                btn.setText(btnText);

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);

                lp.setMargins(5,5,20,10);
                lp.height = 150;
                lp.weight = 75;


                btn.setLayoutParams(lp);
                btn.setWidth(20);

                btn.setTextSize(12);
                btn.setTextColor(getResources().getColor(R.color.white));

                btn.setOnClickListener(new View.OnClickListener() {

                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    @Override
                    public void onClick(View v) {

                        boolean isVideoOnly = false;
                        String fileName;
                        String cacheFileNames = "";
                        // Disabled on the first tap, so the same files cannot be queued twice from
                        // this button.
                        btn.setEnabled(false);

                        videreklamgoster();

                        // The toast appears before the downloads are queued, so it shows even if a
                        // request later fails.
                        Toast.makeText(PlayerActivity.this, "This Downloaded Start", Toast.LENGTH_SHORT).show();


                        if (videoTitle.length() > 55) {
                            fileName = videoTitle.substring(0, 55);
                        } else {
                            fileName = videoTitle;
                        }
                        fileName = fileName.replaceAll("[\\\\><\"|*?%:#/]", "");
                        fileName += (ytFrVideo.height == -1) ? "" : "-" + ytFrVideo.height + "p";

                        if (ytFrVideo.videoFile != null) {
                            long videoDownloadId = downloadFromUrl(ytFrVideo.videoFile.getUrl(), videoTitle, fileName + "." + ytFrVideo.videoFile.getFormat().getExt(), false);

                            isVideoOnly = true;
                            cacheFileNames += videoDownloadId + "-";
                        }

                        if (ytFrVideo.audioFile != null) {
                            long audioDownloadId = downloadFromUrl(ytFrVideo.audioFile.getUrl(), videoTitle, fileName + "." + ytFrVideo.audioFile.getFormat().getExt(), isVideoOnly);
                            cacheFileNames += audioDownloadId;

                        }

                        if (ytFrVideo.audioFile != null) {
                            cacheDownloadIds(cacheFileNames);
                        }
                    }
                });

                rowLayout.addView(btn);
            mainLayout.addView(rowLayout);

        }

    }


    /**
     * Queues one download into the public Downloads directory and returns the id DownloadManager
     * assigns. With hideNotification the request has no notification and is hidden from the
     * downloads list; otherwise a notification stays until the download completes.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private long downloadFromUrl(String youtubeDlUrl, String downloadTitle, String fileName, boolean hideNotification) {
        Uri uri = Uri.parse(youtubeDlUrl);

        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setTitle(downloadTitle);
        if (hideNotification) {
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
            request.setVisibleInDownloadsUi(false);
        } else {
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        }
        // The target is shared external storage, which is why onCreate asks for
        // WRITE_EXTERNAL_STORAGE.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

        // enqueue returns at once while the transfer runs in the system service, so this activity
        // can close without stopping it.
        return ((DownloadManager) getBaseContext().getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }

    /**
     * Records the download ids by creating an empty file in the app cache directory whose name is
     * the id string. An IOException is only printed, so a failure here never stops the downloads
     * themselves.
     */
    private void cacheDownloadIds(String fileName) {
        File file = new File(getCacheDir().getAbsolutePath() + "/" + fileName);
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * One downloadable choice: height -1 marks audio only. Video entries hold videoFile and, for
     * DASH streams, also an audioFile.
     */
    private class YtFragmentedVideo {
        int height;
        YtFile audioFile;
        YtFile videoFile;
    }


    /**
     * Calls Utils_config.reklamac, then shows a notice through bildirimmesaj whose text depends on
     * the locale's country. As in the share button, only "TR" selects the first text.
     */
    public void videreklamgoster() {
        Utils_config.reklamac(PlayerActivity.this);

        String dil = getResources().getConfiguration().locale.getCountry().toUpperCase();

        if(dil.equals("TR")){
            Utils_config.bildirimmesaj(PlayerActivity.this,"İndiriliyor. İndirilenler klasörünü kontrol ediniz");

        }

        else{
            Utils_config.bildirimmesaj(PlayerActivity.this,"Downloading. Check the Downloads Folder");
        }


    }


    /**
     * Rebuilds mVideoData from mTempVideoData, inserting the shared filler map before every even
     * index from 2 upward, and appends a matching entry to viewTypes for each row. Every ad row
     * points to the same filler map instance.
     */
    private void Reklamkoy() {

        mVideoData.clear();
        HashMap<String, String> fillerValue = new HashMap<String, String>();
        fillerValue.put("reklam", "arareklam");

        // View type 1 is an ad row, 0 is a video row
        for (int i = 0; i < mTempVideoData.size(); i++) {

            // For 5 results the rows are v0, v1, ad, v2, v3, ad, v4 with view types 0, 0, 1, 0, 0,
            // 1, 0. Indices 0 and 1 never get an ad before them.
            if ((i > 1) && ((i % 2) == 0)) {
                viewTypes.add(1);
                mVideoData.add(fillerValue);
                mVideoData.add(mTempVideoData.get(i));
                viewTypes.add(0);
            } else {
                viewTypes.add(0);
                mVideoData.add(mTempVideoData.get(i));
            }
        }

        // Emptied after the merge, so a later response fills it from scratch.
        mTempVideoData.clear();

    }



    /**
     * Sends a search for videos matching the encoded title through the shared Volley queue. A
     * successful response fills mTempVideoData, mixes in ad rows, and sets a new adapter on
     * rv_banner. A network error only calls Utils_config.bildirim.
     */
    private void YoutubeSearch() {
        // Result count, query and key are all joined into the query string. cumle was encoded in
        // onCreate, so spaces and symbols in the title do not break the URL.
        String url = "https://www.googleapis.com/youtube/v3/search?part=snippet&maxResults=" + Utils_config.Youtube_api_videogosterim + "&q=" + cumle + "&type=video&key=" + Utils_config.Youtube_api;
        JsonObjectRequest jsonRequest = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {
                    @SuppressLint("LongLogTag")
                    @Override
                    public void onResponse(JSONObject response) {

                        JSONArray dataItemArray;
                        JSONObject itemSnippetObject, videoitemIdObject, itemSnippetThumbnailsObject;

                        try {
                            dataItemArray = response.getJSONArray("items");
                            // With zero items nothing is built or set, the list keeps its current
                            // adapter, and the progress bar is not touched.
                            if (dataItemArray.length() > 0) {
                                for (int i = 0; i < dataItemArray.length(); i++) {

                                    HashMap<String, String> videoMap = new HashMap<String, String>();
                                    JSONObject dataJsonObj = dataItemArray.getJSONObject(i);
                                    itemSnippetObject = dataJsonObj.getJSONObject("snippet");
                                    String itemId = dataJsonObj.getString("id");
                                    // The id field is a JSON object. It is read as text and parsed
                                    // again so that its videoId can be taken out.
                                    videoitemIdObject = new JSONObject(itemId);
                                    videoMap.put("videoId", videoitemIdObject.getString("videoId"));
                                    videoMap.put("title", itemSnippetObject.getString("title"));
                                    // The publish date is formatted with this activity's context
                                    // before it goes into the map.
                                    String formatteddate = Utils_config.formatPublishedDate(PlayerActivity.this, itemSnippetObject.getString("publishedAt"));
                                    videoMap.put("publishedAt", itemSnippetObject.getString("description"));
                                    videoMap.put("duration", formatteddate);


                                    itemSnippetThumbnailsObject = itemSnippetObject.getJSONObject("thumbnails");
                                    itemSnippetThumbnailsObject = itemSnippetThumbnailsObject.getJSONObject("medium");
                                    videoMap.put("url", itemSnippetThumbnailsObject.getString("url"));
                                    mTempVideoData.add(videoMap);

                                }
                                // Reklamkoy must run before the adapter is created, because the
                                // adapter receives mVideoData and viewTypes directly.
                                Reklamkoy();
                                mAdapterList = new Player_adaptor_ads(PlayerActivity.this, mVideoData, viewTypes);
                                rv_banner.setAdapter(mAdapterList);

                                progressBar.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            // A missing field in any item stops the whole loop. Items added before
                            // the failure stay in mTempVideoData, and no adapter is set.
                            Toast.makeText(PlayerActivity.this, "Try Again", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @SuppressLint("LongLogTag")
            @Override
            public void onErrorResponse(VolleyError error) {

                try{
                    Utils_config.bildirim(PlayerActivity.this);
                }catch(Exception e){

                }
            }
        });

        // Retry count is 0, so one timeout of ARG_TIMEOUT_MS ends the request and goes to the
        // error listener.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(Utils_config.ARG_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The queue comes from the app-wide MySingleton, so the request is not tied to this
        // activity's lifetime, and its callbacks may arrive after the screen has closed.
        MySingleton.getInstance(PlayerActivity.this).getRequestQueue().add(jsonRequest);

    }


}
