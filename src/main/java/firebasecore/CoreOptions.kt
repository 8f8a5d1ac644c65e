package firebasecore

/** The Firebase options that the Dart side sends to initialize an app. */
class CoreOptions(
    val apiKey: String?,
    val appId: String?,
    val projectId: String?,
    val messagingSenderId: String? = null,
    val databaseUrl: String? = null,
    val storageBucket: String? = null,
    val trackingId: String? = null,
    val authDomain: String? = null,
)
