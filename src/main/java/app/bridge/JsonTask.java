package app.bridge;

import android.content.Context;

import androidx.datastore.preferences.core.Preferences;

import app.datastore.PreferencesStore;

import bridge.SuspendBridge;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.io.FilesKt;
import kotlin.text.Charsets;
import kotlinx.coroutines.flow.FlowKt;

import org.json.JSONObject;

/** Exports the preference store as one JSON object into the app's files. */
public final class JsonTask {
    public final PreferencesStore store;

    public JsonTask(PreferencesStore store) {
        this.store = store;
    }

    /** Writes the entries to files/preferences.json of context; answers that file. */
    public Object run(Object context, Continuation c) {
        var f = c instanceof JsonContinuation g && g.label < 0 ? g : new JsonContinuation(this, (ContinuationImpl) c);
        Object r;
        if (f.label < 0) r = SuspendBridge.resumed(f.result);
        else {
            f.context = (Context) context;
            f.label = 1;
            if ((r = FlowKt.first(store.getDataStore().getData(), f)) == SuspendBridge.SUSPENDED) return r;
        }
        Map<String, Object> entries = new LinkedHashMap<>();
        ((Preferences) r).asMap().forEach((key, value) -> entries.put(key.getName(), value));
        File file = new File(f.context.getFilesDir(), "preferences.json");
        FilesKt.writeText(file, new JSONObject(entries).toString(), Charsets.UTF_8);
        return file;
    }
}
