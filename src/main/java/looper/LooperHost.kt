/*
 * looper() tells posters which thread's looper to post to; onUpdate receives one Snapshot each
 * time.
 */
package looper

import android.os.Looper
import settings.Snapshot

/** Runs on its own looper and takes posted updates there. */
interface LooperHost {
    fun looper(): Looper
    fun onUpdate(state: Snapshot)
}
