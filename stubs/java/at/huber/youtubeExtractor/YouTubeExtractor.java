// Stand-in for the at.huber youtubeExtractor library: fetches a watch page in the background and hands
// back the formats listed in its ytInitialPlayerResponse script, keyed by itag; reads the watch page
// from the YouTube stand-in server when youtube.server is set.
package at.huber.youtubeExtractor;

import android.content.Context;
import android.os.AsyncTask;
import android.util.SparseArray;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public abstract class YouTubeExtractor extends AsyncTask<String, Void, SparseArray<YtFile>> {

    private static final String YOUTUBE = "https://www.youtube.com";
    private static final String PLAYER_RESPONSE = "var ytInitialPlayerResponse = ";

    private boolean includeWebM;
    private VideoMeta videoMeta;

    public YouTubeExtractor(Context context) {
    }

    // parseDashManifest is accepted only: the page already lists the DASH formats.
    public void extract(String youtubeLink, boolean parseDashManifest, boolean includeWebM) {
        this.includeWebM = includeWebM;
        execute(youtubeLink);
    }

    protected abstract void onExtractionComplete(SparseArray<YtFile> ytFiles, VideoMeta videoMeta);

    @Override
    protected SparseArray<YtFile> doInBackground(String... params) {
        try {
            String page = readPage(params[0]);
            int at = page == null ? -1 : page.indexOf(PLAYER_RESPONSE);
            if (at < 0) {
                return null;
            }
            JSONObject player = new JSONObject(new JSONTokener(page.substring(at + PLAYER_RESPONSE.length())));
            JSONObject streamingData = player.getJSONObject("streamingData");
            SparseArray<YtFile> ytFiles = new SparseArray<>();
            addFormats(ytFiles, streamingData.optJSONArray("formats"), false);
            addFormats(ytFiles, streamingData.optJSONArray("adaptiveFormats"), true);
            videoMeta = new VideoMeta(player.getJSONObject("videoDetails").getString("title"));
            return ytFiles;
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(SparseArray<YtFile> ytFiles) {
        onExtractionComplete(ytFiles, ytFiles == null ? null : videoMeta);
    }

    // Returns the page body, or null when the answer is not 200.
    private static String readPage(String link) throws IOException {
        String server = System.getProperty("youtube.server");
        if (server != null && link.startsWith(YOUTUBE)) {
            link = server + link.substring(YOUTUBE.length());
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(link).openConnection();
        try {
            if (connection.getResponseCode() != 200) {
                return null;
            }
            StringBuilder page = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            for (String line; (line = reader.readLine()) != null; ) {
                page.append(line).append('\n');
            }
            return page.toString();
        } finally {
            connection.disconnect();
        }
    }

    // Each entry has itag, url and mimeType; height and fps for video, audioBitrate (kbit/s) for audio.
    private void addFormats(SparseArray<YtFile> ytFiles, JSONArray formats, boolean dash) throws JSONException {
        for (int i = 0; formats != null && i < formats.length(); i++) {
            JSONObject f = formats.getJSONObject(i);
            String mimeType = f.getString("mimeType");
            String ext = mimeType.equals("audio/mp4") ? "m4a" : mimeType.substring(mimeType.indexOf('/') + 1);
            if (ext.equals("webm") && !includeWebM) {
                continue;
            }
            Format format = new Format(ext, f.optInt("height", -1), f.optInt("fps", -1), f.optInt("audioBitrate", -1), dash);
            ytFiles.put(f.getInt("itag"), new YtFile(format, f.getString("url")));
        }
    }
}
