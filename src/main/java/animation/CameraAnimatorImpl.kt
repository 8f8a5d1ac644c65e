/*
 * Runs a 0-to-1 ValueAnimator only for its timing and sets the target camera in one step when it
 * ends, so the camera does not move in between.
 */
package animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapboxMap

// How a camera animation runs; null keeps the animator's default.
class AnimationOptions(val owner: String?, val duration: Long?, val startDelay: Long?, val interpolator: TimeInterpolator?)

// Moves the map's camera to new options at the end of an animation.
class CameraAnimatorImpl(private val map: MapboxMap) {
    fun flyTo(options: CameraOptions, animationOptions: AnimationOptions?, listener: Animator.AnimatorListener?) {
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animationOptions?.duration?.let { animator.duration = it }
        animationOptions?.startDelay?.let { animator.startDelay = it }
        animationOptions?.interpolator?.let { animator.interpolator = it }
        animator.addListener(object : AnimatorListenerAdapter() {
            // Animator calls onAnimationEnd after cancel() as well, so a cancelled flight still
            // jumps to the target.
            override fun onAnimationEnd(animation: Animator) = map.setCamera(options)
        })
        // Added after the camera listener, so the caller hears of the end only after the camera is
        // set.
        listener?.let { animator.addListener(it) }
        animator.start()
    }
}
