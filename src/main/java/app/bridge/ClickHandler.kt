/*
 * Handles three kinds of click, choosing the branch by kind and casting host to match. Kind 0
 * opens a fixed privacy-policy address in an external viewer, kind 1 closes the rationale
 * activity, and any other kind turns a map compass back to bearing 0.
 */
package app.bridge

import ai.mesto.mesto_sport.HealthPermissionsRationaleActivity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.KeyEvent
import android.view.View

import animation.AnimationOptions
import animation.CameraAnimatorImpl

import com.mapbox.maps.CameraOptions

import compass.CompassView

class ClickHandler(
    val host: KeyEvent.Callback,
    val kind: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val activity = host as HealthPermissionsRationaleActivity
                // Only a missing handler activity is ignored; any other exception from
                // startActivity propagates.
                try {
                    activity.startActivity(
                        Intent(
                            "android.intent.action.VIEW",
                            Uri.parse("https://company.example/privacy-policy")
                        )
                    )
                } catch (_: ActivityNotFoundException) {
                    // Ignore if no browser available
                }
            }
            1 -> {
                (host as HealthPermissionsRationaleActivity).finish()
            }
            else -> {
                val plugin = (host as CompassView).plugin
                if (plugin != null) {
                    val bearing = 0.0
                    // When the plugin is null or the compass is not clickable, the click neither
                    // moves the camera nor notifies listeners.
                    if (plugin.settings.clickable) {
                        val animator = plugin.cameraAnimator
                        if (animator != null) {
                            val options = CameraOptions.Builder().bearing(bearing).build()
                            // Flies over 300 milliseconds when an animator exists. The else branch
                            // instead sets the camera at once, without animation.
                            val animationOptions = AnimationOptions("Maps-Compass", 300L, null, null)
                            (animator as CameraAnimatorImpl).flyTo(options, animationOptions, null)
                        } else {
                            // mapCameraManager is lateinit; reading it unset throws.
                            val cameraController = plugin.mapCameraManager
                            val options = CameraOptions.Builder().bearing(bearing).build()
                            cameraController.setCamera(options)
                        }
                        // Listeners are told after the camera change has been requested, in both
                        // branches.
                        val iterator = plugin.clickListeners.iterator()
                        while (iterator.hasNext()) {
                            iterator.next().onCompassClick()
                        }
                    }
                }
            }
        }
    }
}
