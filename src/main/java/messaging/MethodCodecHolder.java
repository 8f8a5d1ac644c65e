/*
 * Stateless, so DEFAULT can be shared; every byte conversion is delegated to
 * MessageCodec.INSTANCE.
 */
package messaging;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

/**
 * The JSON method codec: a call is {"method": name, "args": arguments}, a success reply [result]
 * and an error reply [code, message, details].
 */
public class MethodCodecHolder {
   public static final MethodCodecHolder DEFAULT = new MethodCodecHolder();

   public MethodCall decodeMethodCall(ByteBuffer message) {
      // The decoded message must be a Map, else the cast throws ClassCastException; a missing key
      // gives null.
      Map<?, ?> call = (Map<?, ?>) MessageCodec.INSTANCE.decodeMessage(message);
      return new MethodCall((String) call.get("method"), call.get("args"));
   }

   public ByteBuffer encodeSuccessEnvelope(Object result) {
      // success(null) still encodes as [null], so the receiver can tell it apart from a null
      // buffer.
      return MessageCodec.INSTANCE.encodeMessage(Collections.singletonList(result));
   }

   public ByteBuffer encodeErrorEnvelope(String code, String message, Object details) {
      return MessageCodec.INSTANCE.encodeMessage(Arrays.asList(code, message, details));
   }
}
