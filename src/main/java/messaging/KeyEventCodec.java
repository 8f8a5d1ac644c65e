/*
 * A shared codec object, always reached through its single INSTANCE field.
 */
package messaging;

/** The flutter/keyboard channel's method codec. */
public final class KeyEventCodec extends MethodCodecHolder {
   public static final KeyEventCodec INSTANCE = new KeyEventCodec();
}
