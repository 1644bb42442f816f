/*
 * Robolectric tests for CategorySearchActivity, the launcher screen that lists videos from the
 * Data API and starts searches. Tests wait with TestSupport.idleUntil for the list adapter or a
 * notice, then read the list through rows, which gives each row's title or ad. They cover the
 * default music list with its ad rows and numbers, the search bar and its length check, and the
 * downloads and back icons. They also cover load failures, a banner with no ad, and starting with
 * no network. Server answers are steered through the youtube.server property, which MySingleton
 * uses to rewrite googleapis URLs.
 */
package com.minezo.tubedownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import standin.Start;
import standin.YouTubeServer;

@RunWith(RobolectricTestRunner.class)
public class SearchScreenTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.useYouTubeServer();
    }

    // Titles of the list rows, "ad" for an ad row.
    static List<String> rows(RecyclerView list) {
        // The player tests reuse this title-only view of a list.
        return Start.rows(list, " ", R.id.txtTitle);
    }

    @Test
    public void launcherListsTrendMusicMostViewedFirstWithAdRows() throws Exception {
        CategorySearchActivity activity = Robolectric.buildActivity(CategorySearchActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.rv_home_banner);
        // Rows arrive only after the network reply, so the test waits for the adapter before
        // reading.
        TestSupport.idleUntil(() -> list.getAdapter() != null);
        // An ad row follows every two videos, landing at positions 2 and 5 of eight rows.
        assertEquals(Arrays.asList("Summer Nights - Official Music Video", "Golden Hour (Live at the Harbour Stage)", "ad",
                "Midnight Drive - Official Audio", "Neon Roads - Lyric Video", "ad",
                "Summer Nights (Acoustic Version)", "Golden Hour Piano Cover"), rows(list));
        // The progress bar must be hidden once the list shows.
        assertEquals(View.GONE, activity.findViewById(R.id.pb_song_by_cat).getVisibility());
        // Rows bound again, as on scrolling back, keep their numbers
        assertEquals(Arrays.asList("1", "2", "ad", "3", "4", "ad", "5", "6"), Start.rows(list, " ", R.id.listenumber));
    }

    @Test
    public void extrasWithoutATermAndARecreatedScreenListTrendMusic() throws Exception {
        // An intent with an unrelated extra and no arama term, recreated once, must still load the
        // default list.
        ActivityController<CategorySearchActivity> screen = Robolectric.buildActivity(CategorySearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CategorySearchActivity.class).putExtra("other", "x")).setup();
        screen.recreate();
        final RecyclerView list = screen.get().findViewById(R.id.rv_home_banner);
        TestSupport.idleUntil(() -> list.getAdapter() != null);
        assertEquals("Summer Nights - Official Music Video", rows(list).get(0));
    }

    @Test
    public void searchBarTogglesAndOpensTheSearchScreenForLongerTerms() {
        CategorySearchActivity activity = Robolectric.buildActivity(CategorySearchActivity.class).setup().get();
        // The screen starts by asking for its three permissions
        assertEquals(3, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);
        // Pops any activity started during launch, so the later check sees only what the search
        // starts.
        shadowOf(activity).getNextStartedActivity();
        View bar = activity.findViewById(R.id.arama_layout);
        EditText text = activity.findViewById(R.id.menu_edit_text);
        // The menu button toggles the bar, and hiding it also empties the text field.
        activity.findViewById(R.id.menu_arama_buton).performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        text.setText("left over");
        activity.findViewById(R.id.menu_arama_buton).performClick();
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals("", text.getText().toString());

        // Surrounding spaces do not count: this term is three letters once trimmed, is refused
        // with the toast, and starts nothing.
        text.setText("  abc  ");
        activity.findViewById(R.id.menu_ara_img_btn).performClick();
        assertEquals("Call with at least 3 characters", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        text.setText("Neon Roads");
        // The keyboard's search action opens a new CategorySearchActivity with the term as the
        // arama extra.
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(CategorySearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("Neon Roads", search.getStringExtra("arama"));
    }

    @Test
    public void downloadsIconOpensDownloadsAndBackArrowCloses() {
        CategorySearchActivity activity = Robolectric.buildActivity(CategorySearchActivity.class).setup().get();
        activity.findViewById(R.id.menu_indir_buton).performClick();
        // The downloads icon opens the system downloads view, and the back arrow finishes this
        // screen.
        assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, shadowOf(activity).getNextStartedActivity().getAction());
        activity.findViewById(R.id.menu_sol_geri).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedLoadShowsTheNoticeAndUnreadableAnswerSaysTryAgain() throws Exception {
        // With youtube.server pointing under /missing, the list request is expected to fail and
        // raise the connection-error alert from Utils_config.bildirim.
        System.setProperty("youtube.server", YouTubeServer.start() + "/missing");
        Robolectric.buildActivity(CategorySearchActivity.class).setup();
        TestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // An answer that is JSON but not a video list
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Port 0 lets the system pick a free port, read back below for the property. Every path
        // answers 200 with items that carry only an id, so no video list can be read and the
        // screen shows Try Again.
        server.createContext("/", exchange -> {
            byte[] body = "{\"items\":[{\"id\":\"x\"}]}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Stopping in finally frees the port even when the wait fails.
        try {
            System.setProperty("youtube.server", "http://127.0.0.1:" + server.getAddress().getPort());
            Robolectric.buildActivity(CategorySearchActivity.class).setup();
            TestSupport.idleUntil(() -> "Try Again".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void bannerStaysHiddenWhenNoAdFills() {
        CategorySearchActivity activity = Robolectric.buildActivity(CategorySearchActivity.class).setup().get();
        // Idling the main looper lets the ad callbacks run, and with no ad filled the banner must
        // stay gone.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void openingWithoutNetworkSaysSo() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what Utils_config.internet_kontrol treats as offline, so this
        // toast shows during setup.
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.buildActivity(CategorySearchActivity.class).setup();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
    }
}
