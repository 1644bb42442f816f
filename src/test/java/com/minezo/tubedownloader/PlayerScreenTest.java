/*
 * Robolectric tests for PlayerActivity, the screen a video row opens with VIDEO_ID, VIDEO_TITLE
 * and VIDEO_DESC extras. Tests open it through open and tap its views. They cover the cued video
 * and related list, the download formats and the DownloadManager requests they queue, share,
 * feedback, rating, the storage permission, player failure and the search icon. Download checks go
 * through tapDownload, which waits for the format rows added to main_layout. assertRequest then
 * reads each queued request back from the shadow DownloadManager, checking a URL built from the
 * youtube.server property.
 */
package com.minezo.tubedownloader;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.Start;

@RunWith(RobolectricTestRunner.class)
public class PlayerScreenTest {

    /**
     * The video id, title and description most tests open with. The related and search lists are
     * expected to lead with this same title.
     */
    private static final String ID = "kQ3vN8pXa2L";
    private static final String TITLE = "Summer Nights - Official Music Video";
    private static final String DESC = "The official music video for Summer Nights, the first single from the album Golden Hour.";
    /**
     * The English download notice; under tr-rTR qualifiers the text differs.
     */
    private static final String NOTICE = "Downloading. Check the Downloads Folder";

    @Before
    public void setUp() throws Exception {
        // The download URLs asserted below start with the youtube.server property, which
        // MySingleton also uses to reroute Data API calls.
        TestSupport.useYouTubeServer();
    }

    // Opens the player screen as a video row does.
    private static PlayerActivity open(String id, String title) {
        // Launches through an explicit Intent carrying the three extras, and setup runs the
        // activity to resumed so its views and listeners are ready.
        return Robolectric.buildActivity(PlayerActivity.class, new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
                .putExtra("VIDEO_ID", id).putExtra("VIDEO_TITLE", title).putExtra("VIDEO_DESC", DESC)).setup().get();
    }

    /**
     * Returns the next activity started after the click, or null if the tap started none.
     */
    private static Intent tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    // Taps download; returns what the extraction adds to main_layout.
    private static List<View> tapDownload(PlayerActivity activity) throws Exception {
        // The download button must turn disabled as soon as it is tapped, while the formats are
        // fetched.
        View download = activity.findViewById(R.id.indirmesecenekleri);
        ViewGroup main = activity.findViewById(R.id.main_layout);
        // Counting children first lets the loop return only the views appended by the extraction,
        // whatever main_layout held before.
        int before = main.getChildCount();
        download.performClick();
        assertFalse(download.isEnabled());
        // The format rows appear only after work the looper must run, so the test keeps idling
        // until main_layout gains a child.
        TestSupport.idleUntil(() -> main.getChildCount() > before);
        List<View> added = new ArrayList<>();
        for (int i = before; i < main.getChildCount(); i++) {
            added.add(main.getChildAt(i));
        }
        return added;
    }

    // The format buttons' labels, row by row.
    private static List<List<String>> labels(List<View> rows) {
        List<List<String>> labels = new ArrayList<>();
        for (int r = 0; r < rows.size(); r++) {
            labels.add(new ArrayList<>());
            // Each row is a ViewGroup of buttons, and its labels follow child order from left to
            // right.
            for (int b = 0; b < ((ViewGroup) rows.get(r)).getChildCount(); b++) {
                labels.get(r).add(text(button(rows, r, b)));
            }
        }
        return labels;
    }

    private static View button(List<View> rows, int row, int column) {
        return ((ViewGroup) rows.get(row)).getChildAt(column);
    }

    private static ShadowDownloadManager downloads() {
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(DownloadManager.class));
    }

    // Download request n fetches the video's stream itag into Downloads/fileName.
    private static void assertRequest(long n, String video, int itag, String fileName) {
        // Request n is the nth one queued, counting from 0.
        DownloadManager.Request request = downloads().getRequest(n);
        // The file is fetched from the server's videoplayback path; itag 22, for example, gives
        // the property value + /videoplayback?id=<id>&itag=22.
        assertEquals(System.getProperty("youtube.server") + "/videoplayback?id=" + video + "&itag=" + itag,
                shadowOf(request).getUri().toString());
        // The file is saved in the public Downloads directory under the given name.
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName).getPath(),
                shadowOf(request).getDestination().getPath());
    }

    @Test
    public void showsCuesAndListsRelatedVideosWithAdRowsUnderTheAppColour() throws Exception {
        PlayerActivity activity = open(ID, TITLE);
        assertEquals(TITLE, text(activity.findViewById(R.id.player_title)));
        assertEquals(DESC, text(activity.findViewById(R.id.player_description)));
        assertEquals(ID, ((YouTubePlayerView) activity.findViewById(R.id.player_view)).getCuedVideoId());
        // The status bar is expected in the app's colorPrimaryDark.
        assertEquals(ContextCompat.getColor(activity, R.color.colorPrimaryDark), activity.getWindow().getStatusBarColor());
        RecyclerView list = activity.findViewById(R.id.rv_home_banner);
        // The related list fills only after the network answer, so the test waits for its adapter.
        TestSupport.idleUntil(() -> list.getAdapter() != null);
        List<String> rows = SearchScreenTest.rows(list);
        assertEquals(TITLE, rows.get(0));
        List<String> numbers = Start.rows(list, " ", R.id.listenumber);
        // Every third row (i % 3 == 2) is an ad, and numbering skips ads: i=0 gives 1, i=3 gives
        // 3+1-1=3, i=6 gives 6+1-2=5. Looping to at least six makes rows.get fail unless six or
        // more rows exist.
        for (int i = 0; i < Math.max(rows.size(), 6); i++) {
            assertEquals(rows.toString(), i % 3 == 2, rows.get(i).equals("ad"));
            assertEquals(i % 3 == 2 ? "ad" : String.valueOf(i + 1 - i / 3), numbers.get(i));
        }
    }

    @Test
    public void searchRowTapStartsThePlayerWithIdTitleAndDescription() throws Exception {
        CategorySearchActivity search = Robolectric.buildActivity(CategorySearchActivity.class).setup().get();
        RecyclerView list = search.findViewById(R.id.rv_home_banner);
        TestSupport.idleUntil(() -> list.getAdapter() != null);
        RecyclerView.Adapter adapter = list.getAdapter();
        // Creating and binding position 0 by hand yields a holder with the first video's click
        // listener without waiting for layout.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        holder.itemView.performClick();
        Intent started = shadowOf(search).getNextStartedActivity();
        // The tap must open PlayerActivity with the row's id, title and description, the same
        // extras open passes.
        assertEquals(PlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(asList(ID, TITLE, DESC), asList(started.getStringExtra("VIDEO_ID"),
                started.getStringExtra("VIDEO_TITLE"), started.getStringExtra("VIDEO_DESC")));
    }

    @Test
    public void downloadListsFormatsTwoARowAndEnqueuesTheTappedOne() throws Exception {
        PlayerActivity activity = open(ID, TITLE);
        List<View> rows = tapDownload(activity);
        // Four formats are drawn two to a row.
        assertEquals(asList(asList("Audio 128 kbit/s mp3", "360p video"), asList("720p video", "720p60 video")), labels(rows));

        // Row 1, column 0 is the 720p video: itag 22, saved as <title>-720p.mp4.
        button(rows, 1, 0).performClick();
        assertEquals(1, downloads().getRequestCount());
        assertRequest(0, ID, 22, TITLE + "-720p.mp4");
        assertEquals(NOTICE, getTextOfLatestToast());

        // The audio button gives itag 140 saved with .m4a. The test also expects a cache file
        // named 1, the index of this second request.
        button(rows, 0, 0).performClick();
        assertEquals(2, downloads().getRequestCount());
        assertRequest(1, ID, 140, TITLE + ".m4a");
        assertTrue(new File(activity.getCacheDir(), "1").exists());
        assertEquals(NOTICE, getTextOfLatestToast());

        // After the switch to tr-rTR, the same notice comes from the Turkish resources.
        RuntimeEnvironment.setQualifiers("tr-rTR");
        button(rows, 1, 1).performClick();
        assertEquals("İndiriliyor. İndirilenler klasörünü kontrol ediniz", getTextOfLatestToast());
    }

    @Test
    public void oddFormatCountDrawsTheLastAloneAndFileNamesAreCleaned() throws Exception {
        // Three formats leave the third alone on its own row.
        List<View> rows = tapDownload(open("Nx4Fe9Ua2Ro", "Morning News: City Roads Closed for Summer Festival"));
        assertEquals(asList(asList("Audio 128 kbit/s mp3", "360p video"), asList("720p video")), labels(rows));
        button(rows, 0, 1).performClick();
        button(rows, 1, 0).performClick();
        // A tapped format button is expected to turn disabled.
        assertFalse(button(rows, 1, 0).isEnabled());
        // File names drop the colon, so Morning News: City... becomes Morning News
        // City...-360p.mp4, and the 360p video is itag 18.
        assertRequest(0, "Nx4Fe9Ua2Ro", 18, "Morning News City Roads Closed for Summer Festival-360p.mp4");
        assertRequest(1, "Nx4Fe9Ua2Ro", 22, "Morning News City Roads Closed for Summer Festival-720p.mp4");
        // A single format is an odd count too
        assertEquals(asList(asList("360p video")), labels(tapDownload(open("Lw5Jn0Cy3Hb", "Night Drive Racing - Full Gameplay"))));
    }

    @Test
    public void videoWithoutAWatchPageShowsYukleniyor() throws Exception {
        // With no watch page, the extraction adds a single text view instead of format rows, and
        // its text is checked.
        assertEquals("Yükleniyor", text(tapDownload(open("noSuchVideo", TITLE)).get(0)));
    }

    @Test
    public void shareSendsTheAppLinkInTheCountrysLanguage() {
        PlayerActivity activity = open(ID, TITLE);
        // Share must send plain text made of the app link, a space, then the message.
        Intent sent = tap(activity, R.id.sharelayout);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        String link = activity.getString(R.string.uygulamalinki) + " ";
        assertEquals(link + activity.getString(R.string.sharmesaageeng), sent.getStringExtra(Intent.EXTRA_TEXT));
        // Under tr-rTR qualifiers the second share uses sharmesaagetr instead of sharmesaageeng.
        RuntimeEnvironment.setQualifiers("tr-rTR");
        assertEquals(link + activity.getString(R.string.sharmesaagetr),
                tap(activity, R.id.sharelayout).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void feedbackOffersAMailChooser() {
        // Feedback goes through a chooser wrapping an ACTION_SENDTO mail intent. The data string
        // is decoded before comparing because mailto URIs can be percent-encoded.
        Intent chooser = tap(open(ID, TITLE), R.id.bildirlayout);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@mail.example", Uri.decode(mail.getDataString()));
    }

    @Test
    public void rateDialogOpensTheStorePage() {
        PlayerActivity activity = open(ID, TITLE);
        activity.findViewById(R.id.puanlalayout).performClick();
        // The dialog runs a button's listener through a handler message, so the main looper is
        // idled before the store intent is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.minezo.tubedownloader", store.getDataString());
    }

    @Test
    public void asksForStorageOnlyWhenMissingAndExplainsADenial() {
        PlayerActivity activity = open(ID, TITLE);
        // Without the permission, opening the screen asks only for WRITE_EXTERNAL_STORAGE.
        assertEquals(asList(WRITE_EXTERNAL_STORAGE), asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        // The result is fed in by hand with request code 1, and a denial must produce the
        // explaining toast.
        activity.onRequestPermissionsResult(1, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(getTextOfLatestToast().startsWith("The app was not allowed to write to your storage"));

        // Once the permission is granted, a newly opened screen must request nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        assertNull(shadowOf(open(ID, TITLE)).getLastRequestedPermission());
    }

    @Test
    public void playerThatFailsToStartSaysSo() {
        PlayerActivity activity = open(ID, TITLE);
        // A player initialization failure must surface err_playing_song as a toast.
        activity.onInitializationFailure((YouTubePlayerView) activity.findViewById(R.id.player_view), YouTubeInitializationResult.SERVICE_MISSING);
        assertEquals(activity.getString(R.string.err_playing_song), getTextOfLatestToast());
    }

    @Test
    public void goIconSearchesEvenAShortTerm() {
        PlayerActivity activity = open(ID, TITLE);
        ((TextView) activity.findViewById(R.id.menu_edit_text)).setText("a");
        Intent search = tap(activity, R.id.menu_ara_img_btn);
        assertEquals(CategorySearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("a", search.getStringExtra("arama"));
    }
}
