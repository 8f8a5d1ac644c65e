/*
 * Answers Flutter method calls for MainActivity, with kind choosing the channel: kind 0 opens
 * health-data settings, kind 1 shares a PNG sticker to a story target app, and any other kind
 * posts notifications and returns the push payload that started the activity. Those last two
 * methods share state through the intent: "show" puts the raw payload in the
 * "sport.foreground.push" extra of the intent that reopens MainActivity, and "initial" reads and
 * then removes that extra. Each branch replies through the given Result with success, error or
 * notImplemented.
 */
package app.bridge

import ai.mesto.mesto_sport.MainActivity
import ai.mesto.sport.R
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.FileProvider
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import java.io.File
import java.util.UUID
import java.util.regex.Pattern
import org.json.JSONObject

class MethodCallRouter(
    val activity: MainActivity,
    val kind: Int,
) : MethodCallHandler {
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (kind) {
            0 -> {
                if (call.method == "open") {
                    val intents = arrayListOf<Intent>()
                    // Newer platform versions expose the health screens as system actions, older
                    // ones go through the separate health app; within each pair the more specific
                    // intent is tried first.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                        intents.add(Intent("android.health.connect.action.MANAGE_HEALTH_PERMISSIONS").putExtra(Intent.EXTRA_PACKAGE_NAME, activity.packageName))
                        intents.add(Intent("android.health.connect.action.HEALTH_HOME_SETTINGS"))
                    } else {
                        intents.add(Intent("androidx.health.ACTION_HEALTH_CONNECT_SETTINGS").setPackage("com.google.android.apps.healthdata"))
                        intents.add(Intent("androidx.health.ACTION_HEALTH_CONNECT_SETTINGS"))
                    }
                    activity.packageManager.getLaunchIntentForPackage("com.google.android.apps.healthdata")?.let(intents::add)
                    // Try each candidate until one of them can be started.
                    val opened = intents.any {
                        // any stops at the first true, so no further intent is started once one
                        // succeeds; only these two exceptions count as a miss, any other
                        // propagates out of onMethodCall.
                        try {
                            activity.startActivity(it)
                            true
                        } catch (e: ActivityNotFoundException) {
                            false
                        } catch (e: SecurityException) {
                            false
                        }
                    }
                    result.success(opened)
                } else {
                    result.notImplemented()
                }
            }

            1 -> {
                val intent =
                    Intent("com.instagram.share.ADD_TO_STORY")
                        .setPackage("com.instagram.android")
                        .setType("image/png")
                // Story sharing is only offered in the pre-production build.
                if (activity.packageName != "com.example.preprod") {
                    // Outside that build all capabilities are false and every other method,
                    // unknown names included, answers "unsupported" instead of notImplemented.
                    if (call.method == "capabilities") result.success(mapOf("supported" to false, "installed" to false, "canCopy" to false)) else result.success("unsupported")
                } else {
                    if (call.method == "capabilities") {
                        result.success(
                            mapOf("supported" to true, "installed" to (intent.resolveActivity(activity.packageManager) != null), "canCopy" to false),
                        )
                    } else if (call.method == "copySticker") {
                        result.success("unsupported")
                    } else if (call.method != "shareToInstagram") {
                        result.notImplemented()
                    } else {
                        val appId = call.argument<String>("appId")?.trim().orEmpty()
                        // The pattern accepts 5 to 32 digits with no leading zero: "12345" passes,
                        // while "01234", "1234" or a missing appId (turned into an empty string)
                        // answer notConfigured.
                        if (!Pattern.compile("^[1-9][0-9]{4,31}\$").matcher(appId).matches()) {
                            result.success("notConfigured")
                        } else if (intent.resolveActivity(activity.packageManager) == null) {
                            result.success("notInstalled")
                        } else {
                            val png = call.argument<ByteArray>("png")
                            // The sticker must be a PNG of accepted size, checked by its signature.
                            if (
                                png == null ||
                                png.size !in 24..6291456 ||
                                !png.copyOfRange(0, 8).contentEquals(byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10))
                            ) {
                                result.success("failed")
                                return
                            }
                            // With inJustDecodeBounds set, decodeByteArray only fills outWidth and
                            // outHeight without allocating pixels; if the data cannot be decoded
                            // they are set to -1, which the range check rejects.
                            val dimensions = BitmapFactory.Options().apply { inJustDecodeBounds = true }.also {
                                BitmapFactory.decodeByteArray(png, 0, png.size, it)
                            }
                            // Each side must be 1 to 4096 pixels: 4096x1 passes, 4097x10 answers
                            // failed.
                            if (dimensions.outWidth !in 1..4096 || dimensions.outHeight !in 1..4096) {
                                result.success("failed")
                                return
                            }
                            val sticker = try {
                                // A random UUID name means concurrent shares write separate files;
                                // mkdirs does nothing when the folder already exists.
                                File(File(activity.cacheDir, "instagram_story_stickers").apply { mkdirs() }, "${UUID.randomUUID()}.png").also { file ->
                                    // Drop stickers older than a day.
                                    file.parentFile?.listFiles()?.forEach { old ->
                                        if (old.lastModified() < System.currentTimeMillis() - 86400000L) old.delete()
                                    }
                                    // The write comes after the cleanup pass, so the new file is
                                    // not among the files listFiles returned.
                                    file.outputStream().use { it.write(png) }
                                }
                            } catch (e: Exception) {
                                // Any failure while creating the folder, cleaning or writing
                                // becomes null, which the caller answers as failed.
                                null
                            }
                            if (sticker == null) {
                                result.success("failed")
                                return
                            }
                            try {
                                // The authority is the package name plus ".story_stickers"; it
                                // must match a FileProvider whose paths cover the sticker folder,
                                // or getUriForFile throws and the catch below answers failed.
                                val uri = FileProvider.getUriForFile(activity, "${activity.packageName}.story_stickers", sticker)
                                intent.putExtra("source_application", appId)
                                intent.putExtra("interactive_asset_uri", uri)
                                intent.putExtra("top_background_color", "#17251E")
                                intent.putExtra("bottom_background_color", "#17251E")
                                // Read access is given both through the intent's clip data with
                                // FLAG_GRANT_READ_URI_PERMISSION and by an explicit grant to the
                                // target package, so the receiver can open the content URI.
                                intent.clipData = ClipData.newUri(activity.contentResolver, "Example statistics", uri)
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                activity.grantUriPermission("com.instagram.android", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                activity.startActivity(intent)
                                result.success("opened")
                            } catch (e: Exception) {
                                // Only a failed start deletes the sticker here; after a successful
                                // start it stays until a later share's cleanup removes it once it
                                // is a day old.
                                sticker.delete()
                                result.success("failed")
                            }
                        }
                    }
                }
            }

            else -> if (call.method == "initial") {
                // Returns null when the current intent carries no payload; removing the extra
                // makes a second call for the same intent return null too.
                val value = activity.intent?.getStringExtra("sport.foreground.push")
                activity.intent?.removeExtra("sport.foreground.push")
                result.success(value)
            } else if (call.method == "show") {
                // With notifications disabled the call still succeeds with null and nothing is
                // posted, so Dart cannot tell a skipped notification from a shown one.
                if (!NotificationManagerCompat.from(activity).areNotificationsEnabled()) return result.success(null)
                val notificationManager = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                // Non-map arguments count as empty and a missing or non-string data falls back to
                // "{}"; a data string that is not valid JSON makes JSONObject throw out of
                // onMethodCall.
                val arguments = call.arguments as? Map<*, *> ?: emptyMap<Any?, Any?>()
                val payload = arguments["data"] as? String ?: "{}"
                val data = JSONObject(payload)
                // The same counter value serves as PendingIntent request code and notification id,
                // so each notification's tap intent stays separate instead of FLAG_UPDATE_CURRENT
                // overwriting a shared one with the latest payload.
                val notificationId = RequestIds.counter.incrementAndGet()
                val pending = PendingIntent.getActivity(
                    activity,
                    notificationId,
                    Intent(activity, MainActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        .putExtra("sport.foreground.push", payload),
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
                )
                val body = arguments["body"] as? String
                val builder = NotificationCompat.Builder(activity, "sport_messages")
                    .setSmallIcon(R.drawable.ic_unread_notification)
                    .setContentTitle(arguments["title"] as? String ?: activity.getString(R.string.app_name))
                    .setContentText(body)
                    .setStyle(NotificationCompat.BigTextStyle().bigText(body))
                    .setDefaults(NotificationCompat.DEFAULT_ALL)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setContentIntent(pending)
                    .setAutoCancel(true)
                val notification = builder.build()
                // chat_id wins when both keys exist; data {"chat_id":"7"} with id 3 gives the tag
                // sport-unread:chat:7:3, and with neither key the tag is sport:foreground:3.
                val key = when {
                    data.has("chat_id") -> "sport-unread:chat:${data.getString("chat_id")}:$notificationId"
                    data.has("invite_id") -> "sport-unread:invite:${data.getString("invite_id")}:$notificationId"
                    else -> "sport:foreground:$notificationId"
                }
                try {
                    notificationManager.notify(key, notificationId, notification)
                    result.success(null)
                } catch (error: SecurityException) {
                    result.error("permission", error.message, null)
                }
            } else {
                result.notImplemented()
            }
        }
    }
}
