package x6;

import android.content.ContentResolver;

import kotlinx.coroutines.CoroutineScope;

/** The photo-album source: reads through resolver v, answers on scope r. */
public final class o_2 {
    public static ContentResolver v;
    public final CoroutineScope r;

    public o_2(ContentResolver resolver, CoroutineScope scope) {
        v = resolver;
        r = scope;
    }
}
