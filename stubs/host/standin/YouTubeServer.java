// Stand-in for YouTube: the Data API v3 (www.googleapis.com: /youtube/v3/videos and /youtube/v3/search),
// the watch pages and their streams and thumbnails (www.youtube.com), served on 127.0.0.1 from the
// videos listed in stubs/youtube-catalogue.txt.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YouTubeServer {

    // Catalogue rows, most viewed first: id, title, description, publishedAt, category, views, formats.
    private static List<String[]> videos;
    private static byte[] thumbnail;
    private static String baseUrl;

    public static synchronized String start() throws IOException {
        if (baseUrl == null) {
            videos = new ArrayList<>();
            for (String line : Files.readAllLines(Paths.get("stubs/youtube-catalogue.txt"), StandardCharsets.UTF_8)) {
                if (!line.isEmpty() && !line.startsWith("#")) {
                    videos.add(line.split("\t"));
                }
            }
            videos.sort((a, b) -> Long.compare(Long.parseLong(b[5]), Long.parseLong(a[5])));

            BufferedImage image = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 320; x++) {
                for (int y = 0; y < 180; y++) {
                    // Every video gets this same plain 320x180 picture, unlike YouTube, which
                    // serves each video's own thumbnail.
                    image.setRGB(x, y, 0xCC3333);
                }
            }
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            ImageIO.write(image, "jpg", jpeg);
            thumbnail = jpeg.toByteArray();

            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
            server.createContext("/", YouTubeServer::handle);
            server.start();
            baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        }
        return baseUrl;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String api = "application/json; charset=UTF-8";
        try {
            // Any request to this path is answered as chart=mostPopular, and the id and part
            // parameters and any API key are ignored, unlike the Data API, which returns the
            // listed videos when id is given.
            if (path.equals("/youtube/v3/videos")) {
                send(exchange, 200, api, mostPopular(query).toString());
            } else if (path.equals("/youtube/v3/search")) {
                send(exchange, 200, api, search(query).toString());
            } else if (path.equals("/watch") && find(query.get("v")) != null) {
                send(exchange, 200, "text/html; charset=UTF-8", watchPage(find(query.get("v"))));
            } else if (path.matches("/vi/[^/]+/mqdefault\\.jpg") && find(path.split("/")[2]) != null) {
                send(exchange, 200, "image/jpeg", thumbnail);
            } else if (path.equals("/videoplayback") && find(query.get("id")) != null
                    && format(find(query.get("id")), query.get("itag")) != null) {
                String[] format = format(find(query.get("id")), query.get("itag"));
                // The stream is 4096 bytes, each holding the low byte of the itag, not real media
                // as YouTube sends.
                byte[] media = new byte[4096];
                Arrays.fill(media, (byte) Integer.parseInt(format[0]));
                send(exchange, 200, mimeType(format), media);
            } else {
                send(exchange, 404, "text/plain; charset=UTF-8", "Not Found");
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    // chart=mostPopular: the most viewed videos of the category videoCategoryId.
    private static JSONObject mostPopular(Map<String, String> query) throws JSONException {
        JSONArray items = new JSONArray();
        for (String[] video : videos) {
            if (video[4].equalsIgnoreCase(query.get("videoCategoryId")) && items.length() < maxResults(query)) {
                items.put(item(video, false));
            }
        }
        // The answer holds only items, without the pageInfo and nextPageToken that the Data API
        // adds, so a list cannot be paged.
        return new JSONObject().put("items", items);
    }

    // The videos whose title or description holds a word of q, most matching words first (a stable
    // sort of the most viewed first catalogue).
    private static JSONObject search(Map<String, String> query) throws JSONException {
        // Ranking counts only the words a video shares with q, unlike YouTube's own relevance
        // ranking, and filters such as type are ignored.
        Set<String> wanted = words(query.getOrDefault("q", ""));
        Map<String[], Integer> matches = new LinkedHashMap<>();
        for (String[] video : videos) {
            Set<String> found = words(video[1] + " " + video[2]);
            found.retainAll(wanted);
            if (!found.isEmpty()) {
                matches.put(video, found.size());
            }
        }
        List<String[]> hits = new ArrayList<>(matches.keySet());
        hits.sort((a, b) -> matches.get(b) - matches.get(a));
        JSONArray items = new JSONArray();
        for (int i = 0; i < hits.size() && i < maxResults(query); i++) {
            items.put(item(hits.get(i), true));
        }
        return new JSONObject().put("items", items);
    }

    private static int maxResults(Map<String, String> query) {
        return Integer.parseInt(query.getOrDefault("maxResults", "5"));
    }

    private static Set<String> words(String text) {
        Set<String> words = new HashSet<>(Arrays.asList(text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")));
        words.remove("");
        return words;
    }

    private static JSONObject item(String[] video, boolean search) throws JSONException {
        JSONObject medium = new JSONObject().put("url", baseUrl + "/vi/" + video[0] + "/mqdefault.jpg")
                .put("width", 320).put("height", 180);
        JSONObject snippet = new JSONObject().put("publishedAt", video[3]).put("title", video[1])
                .put("description", video[2]).put("thumbnails", new JSONObject().put("medium", medium));
        if (search) {
            JSONObject id = new JSONObject().put("kind", "youtube#video").put("videoId", video[0]);
            return new JSONObject().put("kind", "youtube#searchResult").put("id", id).put("snippet", snippet);
        }
        return new JSONObject().put("kind", "youtube#video").put("id", video[0]).put("snippet", snippet);
    }

    // The player response in a script line; muxed formats under formats, DASH ones under adaptiveFormats.
    private static String watchPage(String[] video) throws JSONException {
        JSONArray formats = new JSONArray();
        JSONArray adaptiveFormats = new JSONArray();
        for (String entry : video[6].split(" ")) {
            String[] format = entry.split("/");
            JSONObject f = new JSONObject().put("itag", Integer.parseInt(format[0]))
                    .put("url", baseUrl + "/videoplayback?id=" + video[0] + "&itag=" + format[0])
                    .put("mimeType", mimeType(format));
            if (!format[2].equals("-1")) {
                f.put("height", Integer.parseInt(format[2])).put("fps", Integer.parseInt(format[3]));
            }
            if (!format[4].equals("-1")) {
                f.put("audioBitrate", Integer.parseInt(format[4]));
            }
            (format[5].equals("dash") ? adaptiveFormats : formats).put(f);
        }
        JSONObject player = new JSONObject()
                .put("videoDetails", new JSONObject().put("videoId", video[0]).put("title", video[1]))
                .put("streamingData", new JSONObject().put("formats", formats).put("adaptiveFormats", adaptiveFormats));
        // The page carries only a title and the player response script, unlike a real watch page,
        // and its stream URLs lead straight to this server's /videoplayback.
        return "<!DOCTYPE html>\n<html><head><title>" + video[1] + " - YouTube</title></head>\n<body>\n"
                + "<script>var ytInitialPlayerResponse = " + player + ";</script>\n</body></html>\n";
    }

    private static String[] find(String id) {
        for (String[] video : videos) {
            if (video[0].equals(id)) {
                return video;
            }
        }
        return null;
    }

    private static String[] format(String[] video, String itag) {
        for (String entry : video[6].split(" ")) {
            if (entry.split("/")[0].equals(itag)) {
                return entry.split("/");
            }
        }
        return null;
    }

    // mp4, m4a or webm; audio when there is no height.
    private static String mimeType(String[] format) {
        return (format[2].equals("-1") ? "audio/" : "video/") + (format[1].equals("m4a") ? "mp4" : format[1]);
    }

    private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        send(exchange, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
