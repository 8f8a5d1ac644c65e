/*
 * The resolver is static, so each new AlbumSource replaces it for every instance, while each
 * instance keeps its own scope.
 */
package albums;

import android.content.ContentResolver;

import kotlinx.coroutines.CoroutineScope;

/** The photo-album source: reads through resolver, answers on scope. */
public final class AlbumSource {
    public static ContentResolver resolver;
    public final CoroutineScope scope;

    public AlbumSource(ContentResolver resolver, CoroutineScope scope) {
        AlbumSource.resolver = resolver;
        this.scope = scope;
    }
}
