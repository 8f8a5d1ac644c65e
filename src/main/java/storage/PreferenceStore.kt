/*
 * Alias only: lets storage code name the app.datastore preferences store directly.
 */
package storage

typealias PreferenceStore = app.datastore.PreferencesStore
