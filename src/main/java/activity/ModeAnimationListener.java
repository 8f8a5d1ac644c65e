/*
 * When a fade finishes, hides the delegate's mode view, dismisses its popup if there is one, drops
 * the finished animator and asks the content root to apply insets again.
 */
package activity;

import android.view.View;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;
import billing.logging.PairHolder;

/** Kind 2: ends an action mode's fade-out on the delegate held by the PairHolder target. */
public final class ModeAnimationListener extends ViewPropertyAnimatorListenerAdapter {
   public final int kind;
   private final Object target;

   public ModeAnimationListener(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public void onAnimationEnd(View view) {
      // target must be a PairHolder whose secondary is an ActivityDelegate, or the casts throw.
      ActivityDelegate owner = (ActivityDelegate) ((PairHolder) target).secondary;
      owner.modeView.setVisibility(View.GONE);
      if (owner.modePopup != null) {
         owner.modePopup.dismiss();
      }
      owner.fadeAnimator.setListener(null);
      owner.fadeAnimator = null;
      owner.contentRoot.requestApplyInsets();
   }
}
