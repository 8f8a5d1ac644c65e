/*
 * appToMap copies a FirebaseApp's name, its options and its data-collection flag into nested maps
 * of plain values. Every key is always present; options the app lacks appear as null values.
 */
package firebasecore

import com.google.firebase.FirebaseApp

/** The firebase_core side of the app: answers the Dart side with an app's name and options. */
class CorePlugin {
    fun appToMap(app: FirebaseApp): Map<String, Any?> {
        val options = app.options
        // Several keys differ from the getters they read: appId comes from applicationId,
        // messagingSenderId from gcmSenderId, trackingId from gaTrackingId and databaseURL from
        // databaseUrl.
        return mapOf(
            "name" to app.name,
            "options" to mapOf(
                "apiKey" to options.apiKey,
                "appId" to options.applicationId,
                "messagingSenderId" to options.gcmSenderId,
                "projectId" to options.projectId,
                "databaseURL" to options.databaseUrl,
                "storageBucket" to options.storageBucket,
                "trackingId" to options.gaTrackingId,
            ),
            "isAutomaticDataCollectionEnabled" to app.isDataCollectionDefaultEnabled,
        )
    }
}
