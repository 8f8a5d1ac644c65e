/*
 * processAction reports through the given MethodResult instead of returning; queryActions returns
 * a String-to-String map.
 */
package text;

import java.util.HashMap;
import results.MethodResult;

/** Runs the text-processing actions offered to Flutter. */
public interface ProcessTextHandler {
   void processAction(String actionId, String text, Boolean readOnly, MethodResult result);

   HashMap<String, String> queryActions();
}
