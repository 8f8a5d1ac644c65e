/*
 * Encoding turns the value into a JSON value with JSONObject.wrap and writes its text as UTF-8
 * bytes. Decoding parses one JSON value and recursively turns JSON arrays and objects into
 * ArrayList and HashMap. A null message maps to null in both directions.
 */
package messaging;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/** Encodes a message as UTF-8 JSON; decodes it to plain lists, maps, strings, numbers and booleans. */
public class MessageCodec {
   public static final MessageCodec INSTANCE = new MessageCodec();

   public ByteBuffer encodeMessage(Object message) {
      if (message == null) {
         return null;
      }
      Object json = JSONObject.wrap(message);
      // toString on a bare String would give its text without quotes, so quote adds them: hi
      // encodes as "hi", four bytes; other values use their JSON text, e.g. 5 gives 5.
      String text = json instanceof String ? JSONObject.quote((String) json) : String.valueOf(json);
      return ByteBuffer.wrap(text.getBytes(StandardCharsets.UTF_8));
   }

   public Object decodeMessage(ByteBuffer message) {
      if (message == null) {
         return null;
      }
      // Reads from the buffer's position to its limit and moves the position forward, so a second
      // decode of the same buffer sees no bytes.
      byte[] bytes = new byte[message.remaining()];
      message.get(bytes);
      try {
         return unwrap(new JSONTokener(new String(bytes, StandardCharsets.UTF_8)).nextValue());
      } catch (JSONException e) {
         // Malformed JSON becomes an unchecked IllegalArgumentException that keeps the parse error
         // as its cause.
         throw new IllegalArgumentException("Invalid JSON", e);
      }
   }

   /**
    * Recurses once per nesting level, so its depth follows the JSON's nesting.
    */
   private static Object unwrap(Object json) throws JSONException {
      if (json instanceof JSONArray) {
         JSONArray array = (JSONArray) json;
         ArrayList<Object> list = new ArrayList<>();
         for (int i = 0; i < array.length(); i++) {
            list.add(unwrap(array.get(i)));
         }
         return list;
      }
      if (json instanceof JSONObject) {
         JSONObject object = (JSONObject) json;
         HashMap<String, Object> map = new HashMap<>();
         for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, unwrap(object.get(key)));
         }
         return map;
      }
      // Strings, numbers and booleans pass through as parsed; JSON null becomes Java null, so
      // [1,null] decodes to a list holding 1 and null.
      return json == JSONObject.NULL ? null : json;
   }
}
