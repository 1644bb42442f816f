package com.minezo.tubedownloader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchScreenTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.useYouTubeServer();
    }

    // Titles of the list rows, "ad" for an ad row.
    static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            TextView title = holder.itemView.findViewById(R.id.txtTitle);
            rows.add(title == null ? "ad" : title.getText().toString());
        }
        return rows;
    }

    @Test
    public void launcherListsTrendMusicMostViewedFirstWithAdRows() throws Exception {
        CategorySearchActivity activity = Robolectric.buildActivity(CategorySearchActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.rv_home_banner);
        TestSupport.idleUntil(() -> list.getAdapter() != null);
        assertEquals(java.util.Arrays.asList("Summer Nights - Official Music Video", "Golden Hour (Live at the Harbour Stage)", "ad",
                "Midnight Drive - Official Audio", "Neon Roads - Lyric Video", "ad",
                "Summer Nights (Acoustic Version)", "Golden Hour Piano Cover"), rows(list));
        assertEquals(View.GONE, activity.findViewById(R.id.pb_song_by_cat).getVisibility());
    }
}
