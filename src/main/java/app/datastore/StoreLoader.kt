/*
 * Saves forceRefresh as a boolean preference keyed by storeName in the DataStore got from the
 * store state's context. load suspends until edit has written the change, with
 * SetBooleanPreference as the edit transform.
 */
package app.datastore

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit

class StoreLoader {

    val storeName: String
    val forceRefresh: Boolean
    val storeState: PreferencesStore

    constructor(storeName: String, storeState: PreferencesStore, forceRefresh: Boolean) {
        this.storeName = storeName
        this.storeState = storeState
        this.forceRefresh = forceRefresh
    }

    suspend fun load() {
        val context: Context = storeState.context
        val datastore = getDataStore(context)
        val prefs = booleanPreferencesKey(storeName)
        datastore.edit(SetBooleanPreference(prefs, forceRefresh, null))
    }
}
