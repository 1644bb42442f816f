// The start command's host (README): starts the app here the way Android does, with Robolectric as
// the host. It starts the YouTube stand-in, puts a few songs and videos into the media store, then
// launches each MAIN/LAUNCHER activity of the manifest and prints the rows its list shows.
package standin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minezo.tubedownloader.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        AndroidHost.installProviders();
        System.setProperty("youtube.server", YouTubeServer.start());
        MediaStoreStandIn media = MediaStoreStandIn.register();
        String[] songs = {"Summer Nights", "Neon Roads", "Golden Hour", "Midnight Drive"};
        String[] videos = {"Harbour Stage", "City Lights", "Castle Level", "Night Drive", "Morning News"};
        for (int i = 0; i < songs.length; i++) {
            media.add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, songs[i], "Neon Roads Band", "/sdcard/Music/" + songs[i] + ".mp3", 60000L + 45000L * i);
        }
        for (int i = 0; i < videos.length; i++) {
            media.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videos[i], "Neon Roads Band", "/sdcard/Movies/" + videos[i] + ".mp4", 95000L + 3600000L * i);
        }

        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0)) {
            Intent launch = new Intent(main).setClassName(pkg, info.activityInfo.name);
            Activity activity = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
            RecyclerView list = findList(activity.getWindow().getDecorView());
            // The video list comes from the network: wait up to ten seconds for it.
            for (int i = 0; i < 500 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            System.out.println("== " + info.activityInfo.name + " (" + info.loadLabel(activity.getPackageManager()) + ")");
            for (String row : rows(list, " | ", R.id.txtTitle, R.id.txtPublishedAt, R.id.txtDuration)) {
                System.out.println("   " + row);
            }
            System.out.println();
        }
    }

    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView list = findList(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    // Binds each row as the list would and gives the texts of the views ids, joined by separator;
    // "ad" for an ad row (one without the first view). The tests read the lists through it too.
    @SuppressWarnings("unchecked")
    public static List<String> rows(RecyclerView list, String separator, int... ids) {
        List<String> rows = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            if (holder.itemView.findViewById(ids[0]) == null) {
                rows.add("ad");
                continue;
            }
            StringJoiner row = new StringJoiner(separator);
            for (int id : ids) {
                row.add(((TextView) holder.itemView.findViewById(id)).getText());
            }
            rows.add(row.toString());
        }
        return rows;
    }
}
