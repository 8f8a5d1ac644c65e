/*
 * JvmName exposes the top-level functions to Java as PreferenceStores. DataStores are cached by
 * file path under one lock, so every PreferencesStore shares the single DataStore of its
 * preferences file, whatever Context it holds.
 */
@file:JvmName("PreferenceStores")

package app.datastore

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import java.io.File

/** The app's preference store; converter reads stored strings. */
class PreferencesStore(val context: Context, val converter: (String) -> Any?) {
    val dataStore: DataStore<Preferences> get() = getDataStore(context)
}

private val stores = HashMap<String, DataStore<Preferences>>()

/** The one DataStore of the preferences file (DataStore refuses two). */
fun getDataStore(context: Context): DataStore<Preferences> = synchronized(stores) {
    // applicationContext.filesDir gives the same path from any Context, so the cache key matches
    // every time.
    val file = File(context.applicationContext.filesDir, "datastore/preferences.preferences_pb")
    stores.getOrPut(file.path) { PreferenceDataStoreFactory.create { file } }
}

/**
 * Only Strings go through converter; a stored Long 5 comes back as 5.
 */
fun decodePreference(value: Any?, converter: (String) -> Any?): Any? =
    if (value is String) converter(value) else value

class SetBooleanPreference(val key: Preferences.Key<Boolean>, val value: Boolean, completion: Any?) :
    suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        preferences[key] = value
    }
}
