/*
 * Four callbacks follow one mode from creation to destruction. Each gets the running Mode; the
 * first three also get a Menu or MenuItem and return a Boolean.
 */
package actionmode

import android.view.Menu
import android.view.MenuItem

/** A running contextual action mode. */
interface Mode

/** Told when an action mode is created, prepared, clicked and destroyed. */
interface ModeCallback {
    fun onCreateMode(param1: Mode, param2: Menu): Boolean
    fun onPrepareMode(param1: Mode, param2: Menu): Boolean
    fun onItemClicked(p0: Mode, p1: MenuItem): Boolean
    fun onDestroyMode(param1: Mode)
}
