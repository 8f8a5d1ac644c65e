/*
 * Only stores the controller in a public mutable field, so it can be swapped later; this class
 * makes no calls itself.
 */
package sensitivity;

import platform.SensitiveContentController;

/** The sensitive-content channel; ChannelHandler serves its calls through the controller. */
public final class SensitiveContentChannel {
   public SensitiveContentController controller;

   public SensitiveContentChannel(SensitiveContentController controller) {
      this.controller = controller;
   }
}
