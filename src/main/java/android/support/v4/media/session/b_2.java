package android.support.v4.media.session;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore.Images.Media;

import java.util.LinkedHashMap;
import java.util.Map;

import y6.e_2;

public final class b_2 {
    /** The photo albums (image buckets) by id. */
    public static Map<String, e_2> D(ContentResolver resolver) {
        Map<String, e_2> albums = new LinkedHashMap<>();
        try (Cursor c = resolver.query(Media.EXTERNAL_CONTENT_URI, new String[] {Media.BUCKET_ID, Media.BUCKET_DISPLAY_NAME}, null, null, null)) {
            while (c != null && c.moveToNext()) albums.putIfAbsent(c.getString(0), new e_2(c.getString(0), c.getString(1)));
        }
        return albums;
    }
}
