/*
 * Holds one shared codec object in INSTANCE, so callers reuse it rather than build their own.
 */
package codec;

import messaging.MethodCodecHolder;

/** The method codec of the Pigeon video event channel. */
public final class PigeonCodec extends MethodCodecHolder {
   public static final PigeonCodec INSTANCE = new PigeonCodec();
}
