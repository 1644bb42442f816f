/*
 * Robolectric tests for the downloaded-media screens and for the adapter's image saving. Each list
 * test seeds MediaStoreStandIn with songs or videos through add, then builds Indirilen_Muzikler or
 * Indirilen_Videolar. It reads the list back through rows and drives taps, checking sort order,
 * duration text, where the ad row falls and which player starts. Media players are observed by
 * hooking shadow creation before the screen is built. Pausing the activity is checked to stop
 * playback. The last test saves a bitmap through Video_adaptor_ads and reads its bytes back from
 * the content resolver.
 */
package com.minezo.tubedownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.minezo.tubedownloader.adapter.Video_adaptor_ads;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.MediaStoreStandIn;
import standin.Start;

@RunWith(RobolectricTestRunner.class)
public class DownloadedMediaTest {

    /**
     * Songs and videos live in separate media tables, and add picks the file extension from the
     * table it is given.
     */
    static final Uri SONGS = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    static final Uri VIDEOS = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

    static ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    /**
     * Holds the registration made in setUp, and add writes through it.
     */
    MediaStoreStandIn media;

    @Before
    public void setUp() {
        media = MediaStoreStandIn.register();
    }

    // Puts a file into the device's media store and returns its path.
    String add(Uri table, String title, long ms) {
        // Any table other than SONGS gets .mp4, so song paths end in .mp3 and video paths in .mp4.
        // The returned path is also the data source the players are later checked against.
        String path = "/sdcard/" + title + (table == SONGS ? ".mp3" : ".mp4");
        media.add(table, title, "Artist", path, ms);
        return path;
    }

    // "title duration" of each list row, "ad" for an ad row.
    static List<String> rows(RecyclerView list) {
        return Start.rows(list, " ", R.id.txtTitle, R.id.txtDuration);
    }

    // Records the shadow of every MediaPlayer made from here on.
    static List<ShadowMediaPlayer> players() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Shadows are recorded in creation order, so players.get(0) is the first player the screen
        // makes. The listener must be set before the activity is built, or the screen's players go
        // unrecorded.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        return players;
    }

    @Test
    public void musicListsSongsByTitleWithAdRowAndTappedSongPlaysUntilScreenLeft() {
        // Durations are in milliseconds and listed as H:MM:SS with fractions dropped. 59999 ms is
        // 59.999 s, shown as 0:00:59; 3725000 ms is 3725 s = 1 h 2 min 5 s, shown as 1:02:05.
        add(SONGS, "Zebra Song", 59999);
        add(SONGS, "apple song", 3725000);
        String beach = add(SONGS, "beach", 215000);
        add(SONGS, "Mango", 61000);
        // A song with no duration is still listed, shown as 0:00:00.
        media.add(SONGS, "Kiwi", "Artist", "/sdcard/Kiwi.mp3", null);
        // Inserted straight through the resolver with IS_MUSIC set to 0, so the expected list
        // below leaves it out.
        ContentValues tone = new ContentValues();
        tone.put(MediaStore.MediaColumns.TITLE, "Alarm tone");
        tone.put(MediaStore.Audio.Media.IS_MUSIC, 0);
        resolver().insert(SONGS, tone);
        // Gives the shadow player a 215000 ms duration for beach's path; without this the shadow
        // player has no media info for that source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(beach), new ShadowMediaPlayer.MediaInfo(215000, 0));
        List<ShadowMediaPlayer> players = players();
        ActivityController<Indirilen_Muzikler> screen = Robolectric.buildActivity(Indirilen_Muzikler.class).setup();
        Indirilen_Muzikler activity = screen.get();
        RecyclerView list = activity.findViewById(R.id.muzikliste);

        // Titles sort without regard to case (apple, beach, Kiwi, Mango, Zebra), and an ad row
        // sits after the first three songs.
        assertEquals(Arrays.asList("apple song 1:02:05", "beach 0:03:35", "Kiwi 0:00:00", "ad", "Mango 0:01:01", "Zebra Song 0:00:59"),
                rows(list));

        // Adapter position 1 is beach, the second song.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        assertEquals(DataSource.toDataSource(beach), players.get(0).getDataSource());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pause).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.play).getVisibility());
        // The total time drops the hour part that the list shows: 215000 ms gives 3:35.
        assertEquals("3:35", ((TextView) activity.findViewById(R.id.total_time)).getText().toString());
        activity.findViewById(R.id.pause).performClick();
        assertEquals("Pause", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.play).performClick();
        assertEquals("Play", ShadowToast.getTextOfLatestToast());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

        // Leaving the screen must take the player out of the started state, whatever state it ends
        // in.
        screen.pause();
        assertNotEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    }

    @Test
    public void musicPlayBeforeAnyFileHintsThenPickedAudioPlays() {
        // A document URI of the kind a file picker returns. Its media info is registered only once
        // the activity exists, because this toDataSource overload takes a context.
        Uri picked = Uri.parse("content://com.android.providers.media.documents/document/audio%3A7");
        List<ShadowMediaPlayer> players = players();
        Indirilen_Muzikler activity = Robolectric.buildActivity(Indirilen_Muzikler.class).setup().get();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, picked), new ShadowMediaPlayer.MediaInfo(215000, 0));

        // Play with nothing picked and no row tapped only shows a hint, and no MediaPlayer is
        // created.
        activity.findViewById(R.id.play).performClick();
        assertEquals("Pick an audio file before playing", ShadowToast.getTextOfLatestToast());
        assertTrue(players.isEmpty());

        // The pick button asks for any audio type through ACTION_GET_CONTENT. Returning RESULT_OK
        // with the URI as data starts playing that URI at once.
        activity.findViewById(R.id.pickAudio).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        assertEquals("audio/*", request.intent.getType());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        assertEquals(DataSource.toDataSource(activity, picked), players.get(0).getDataSource());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pause).getVisibility());
    }

    @Test
    public void videosListedWithAdRowAndTappedVideoPlaysInPlayerUntilScreenLeft() {
        // Video titles also sort without regard to case, and the song added to SONGS must not
        // appear in the video list.
        add(VIDEOS, "Zoo trip", 3725000);
        add(VIDEOS, "birthday", 215000);
        media.add(VIDEOS, "Sunset", "Artist", "/sdcard/Sunset.mp4", null);
        String concert = add(VIDEOS, "Concert", 61000);
        add(VIDEOS, "drone", 1000);
        add(SONGS, "a song", 1000);
        ActivityController<Indirilen_Videolar> screen = Robolectric.buildActivity(Indirilen_Videolar.class).setup();
        RecyclerView list = screen.get().findViewById(R.id.muzikliste);

        assertEquals(Arrays.asList("birthday 0:03:35", "Concert 0:01:01", "drone 0:00:01", "ad", "Sunset 0:00:00", "Zoo trip 1:02:05"),
                rows(list));
        // Numbers count videos only, so the ad row takes no number and Sunset is 4.
        assertEquals(Arrays.asList("1", "2", "3", "ad", "4", "5"), Start.rows(list, " ", R.id.listenumber));

        // Position 1 is Concert, and its path is expected as the player's prepared URI with
        // play-when-ready set.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        SimpleExoPlayer player = ((SimpleExoPlayerView) screen.get().findViewById(R.id.exoplayer)).getPlayer();
        assertEquals(Uri.parse(concert), player.getPreparedUri());
        assertTrue(player.getPlayWhenReady());

        // Pausing the screen is expected to clear the prepared URI.
        screen.pause();
        assertNull(player.getPreparedUri());
    }

    @Test
    public void getImageUriSavesBitmapIntoPicturesAndReturnsItsMediaUri() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // The adapter is built with empty lists only to reach getImageUri, which is given the
        // context and bitmap directly.
        Uri uri = new Video_adaptor_ads(RuntimeEnvironment.getApplication(), new ArrayList<>(), new ArrayList<>())
                .getImageUri(RuntimeEnvironment.getApplication(), bitmap);

        // The result must be a row under the external images table, not a file path.
        assertTrue(uri.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
        try (InputStream in = resolver().openInputStream(uri)) {
            assertEquals(0xFF, in.read()); // JPEG start-of-image marker
            assertEquals(0xD8, in.read());
        }
    }
}
