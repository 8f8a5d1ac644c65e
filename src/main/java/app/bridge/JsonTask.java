/*
 * Takes the store's first Preferences snapshot, maps each key's name to its value and writes the
 * map as JSON text, replacing any earlier file.
 */
package app.bridge;

import static bridge.SuspendBridge.SUSPENDED;
import static bridge.SuspendBridge.resumed;

import android.content.Context;

import androidx.datastore.preferences.core.Preferences;

import app.datastore.PreferencesStore;

import java.io.File;
import java.util.*;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.io.FilesKt;
import kotlin.text.Charsets;
import kotlinx.coroutines.flow.FlowKt;

import org.json.JSONObject;

/** Exports the preference store as one JSON object. */
public final class JsonTask {
    public final PreferencesStore store;

    public JsonTask(PreferencesStore store) {
        this.store = store;
    }

    /** Writes files/preferences.json of context; answers that file. */
    public Object run(Object context, Continuation c) {
        // The frame is reused only when it is this task's own frame being resumed; any other
        // continuation belongs to the caller and gets wrapped in a new frame.
        var f = c instanceof JsonContinuation g && g.label < 0 ? g : new JsonContinuation(this, (ContinuationImpl) c);
        if (f.label < 0) resumed(f.result);
        else {
            // Kept in the frame because the resumed call arrives without the context.
            f.context = (Context) context;
            if ((f.result = FlowKt.first(store.getDataStore().getData(), f)) == SUSPENDED) return SUSPENDED;
        }
        Map<String, Object> entries = new LinkedHashMap<>();
        ((Preferences) f.result).asMap().forEach((key, value) -> entries.put(key.getName(), value));
        File file = new File(f.context.getFilesDir(), "preferences.json");
        FilesKt.writeText(file, new JSONObject(entries).toString(), Charsets.UTF_8);
        return file;
    }
}
