/*
 * Lists image buckets with one MediaStore query that returns one row per image, so a bucket
 * repeats and putIfAbsent keeps its first row.
 */
package albums;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore.Images.Media;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Albums {
    /** The photo albums (image buckets) by id. */
    public static Map<String, Album> byId(ContentResolver resolver) {
        Map<String, Album> albums = new LinkedHashMap<>();
        try (Cursor c = resolver.query(Media.EXTERNAL_CONTENT_URI, new String[] {Media.BUCKET_ID, Media.BUCKET_DISPLAY_NAME}, null, null, null)) {
            while (c != null && c.moveToNext()) albums.putIfAbsent(c.getString(0), new Album(c.getString(0), c.getString(1)));
        }
        return albums;
    }
}
