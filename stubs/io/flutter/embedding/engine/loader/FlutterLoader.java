// Stand-in for Flutter's FlutterLoader (io.flutter is not served): there are no Dart assets to load,
// so initialisation only records that it happened; the bundle path is the app's flutter_assets folder.
package io.flutter.embedding.engine.loader;

import android.content.Context;

public class FlutterLoader {
    private boolean initialized;

    public void startInitialization(Context applicationContext) {
        // Only sets a flag; Flutter's loader starts loading its native library and assets here.
        initialized = true;
    }

    public void ensureInitializationComplete(Context applicationContext, String[] args) {
        if (!initialized) throw new IllegalStateException("ensureInitializationComplete must be called after startInitialization");
    }

    public boolean initialized() {
        return initialized;
    }

    public String findAppBundlePath() {
        return "flutter_assets";
    }
}
