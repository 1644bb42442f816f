// Stand-in for the device's media store (the "media" content provider, a host part): songs, videos
// and pictures kept apart in memory, as a device lists them. Robolectric's own fake provider puts
// every kind in one table, and its SQLite has no native library on Linux Arm. The start command and
// the tests register this one in its place and add the songs and videos.
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaStoreStandIn extends ContentProvider {
    // Rows by kind ("audio", "video", "images"); a row's id is its place in the list plus one.
    private final Map<String, List<ContentValues>> tables = new HashMap<>();

    public static MediaStoreStandIn register() {
        return Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
    }

    // Adds a song (to MediaStore.Audio's table, as music) or a video; duration in milliseconds, null
    // when the store does not know it.
    public void add(Uri table, String title, String artist, String path, Long duration) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, title);
        values.put(MediaStore.Audio.AudioColumns.ARTIST, artist);
        values.put(MediaStore.MediaColumns.DATA, path);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, path.substring(path.lastIndexOf('/') + 1));
        values.put(MediaStore.MediaColumns.DURATION, duration);
        values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, table.equals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI) ? 1 : 0);
        insert(table, values);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    // content://media/external/audio/media[/id], .../video/media, .../images/media
    private List<ContentValues> table(Uri uri) {
        String kind = uri.getPathSegments().get(1);
        if (!tables.containsKey(kind)) {
            tables.put(kind, new ArrayList<ContentValues>());
        }
        return tables.get(kind);
    }

    // Takes the forms the app asks with: a selection "column != 0" (a missing value does not
    // match, as in SQL) and a sort order "column COLLATE LOCALIZED ASC".
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<ContentValues> rows = new ArrayList<>();
        for (ContentValues row : table(uri)) {
            String column = selection == null ? null : selection.split(" != ")[0].trim();
            if (column == null || (row.get(column) != null && !"0".equals(row.getAsString(column)))) {
                rows.add(row);
            }
        }
        if (sortOrder != null) {
            final String column = sortOrder.split(" ")[0];
            final Collator collator = Collator.getInstance();
            rows.sort(new Comparator<ContentValues>() {
                @Override
                public int compare(ContentValues a, ContentValues b) {
                    return collator.compare(a.getAsString(column), b.getAsString(column));
                }
            });
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : rows) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        List<ContentValues> table = table(uri);
        table.add(new ContentValues(values));
        return ContentUris.withAppendedId(uri, table.size());
    }

    // A picture's bytes live in a file of the app's cache folder named after its Uri.
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = new File(getContext().getCacheDir(), "media-" + uri.getPathSegments().get(1) + "-" + uri.getLastPathSegment());
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        table(uri).get((int) ContentUris.parseId(uri) - 1).putAll(values);
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
