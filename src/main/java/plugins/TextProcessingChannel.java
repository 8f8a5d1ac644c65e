/*
 * Answers one method by reading state held by another object rather than its own.
 */
package plugins;

import app.channels.ChannelHandler;
import java.util.HashMap;
import messaging.MethodCall;
import messaging.PlatformListener;
import messaging.PlatformResult;
import results.MethodResult;

/**
 * Holds the text-processing handler (ChannelHandler kind 24 serves its calls). Built with the
 * keyboard ChannelHandler (kind 22) it serves flutter/keyboard: getKeyboardState answers the
 * pressed-key map that ChannelHandler holds, or an empty map.
 */
public final class TextProcessingChannel implements PlatformListener {
   public Object handler;

   public TextProcessingChannel(Object handler) {
      this.handler = handler;
   }

   @Override
   public void onMethodCall(MethodCall call, PlatformResult result) {
      // The result passed by MethodChannel.setHandler is a MethodResult, so this cast holds for
      // calls coming through it.
      MethodResult reply = (MethodResult) result;
      if (!call.method.equals("getKeyboardState")) {
         reply.notImplemented();
         return;
      }
      // handler must be a ChannelHandler, else ClassCastException; a null target yields an empty
      // map instead of null.
      Object pressed = ((ChannelHandler) handler).target;
      reply.success(pressed != null ? pressed : new HashMap<>());
   }
}
