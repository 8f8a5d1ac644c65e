/*
 * Holds the mutable action-mode state that one activity shares with ModeAnimationListener: the
 * mode view and popup, the running mode, and the fade animator that the listener clears when the
 * fade ends.
 */
package activity;

import actionmode.Mode;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.PopupWindow;
import androidx.core.view.ViewPropertyAnimatorCompat;

/** An activity's action-mode state: its window, content root, the mode view or popup and its fade. */
public class ActivityDelegate {
   public final Window window;
   public final View contentRoot;
   /** The activity's callback (an ActionModeHost). */
   public final Object callback;
   public View modeView;
   public PopupWindow modePopup;
   public Mode actionMode;
   public ViewPropertyAnimatorCompat fadeAnimator;
   /** True while a running action mode should take the back press. */
   public boolean handlesBack;
   /**
    * Needs modePopup and modeView set before it runs; it shows the popup at the top of the window,
    * full width, with no offset.
    */
   public final Runnable showPopupRunnable = () -> modePopup.showAtLocation(modeView, Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);

   public ActivityDelegate(Window window, View contentRoot, Object callback) {
      this.window = window;
      this.contentRoot = contentRoot;
      this.callback = callback;
   }

   public void refreshState() {
      // Call again after actionMode changes, because the flag does not follow it by itself.
      handlesBack = actionMode != null;
   }
}
