/*
 * One callback, given the Mode that has just finished.
 */
package activity;

import actionmode.Mode;

/** The activity side that hears when its action mode has finished. */
public interface ActionModeHost {
   void onSupportActionModeFinished(Mode mode);
}
