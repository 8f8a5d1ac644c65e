/*
 * A View whose only added state is its plugin; the plugin bundles the compass settings (clickable
 * by default), an optional camera animator, the map it steers and a mutable list of click
 * listeners.
 */
package compass

import android.content.Context
import android.view.View
import animation.CameraAnimatorImpl
import com.mapbox.maps.MapboxMap

// The map's compass; a click (ClickHandler kind 2) turns the camera north through its plugin.
class CompassView(context: Context) : View(context) {
    var plugin: CompassPlugin? = null
}

class CompassPlugin {
    val settings = CompassSettings()
    var cameraAnimator: CameraAnimatorImpl? = null
    /**
     * Being lateinit, reading this before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mapCameraManager: MapboxMap
    val clickListeners = ArrayList<OnCompassClickListener>()
}

class CompassSettings(var clickable: Boolean = true)

fun interface OnCompassClickListener {
    fun onCompassClick()
}
