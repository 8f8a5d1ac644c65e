/*
 * Both methods use the same integer codes listed above; this interface checks no range.
 */
package platform;

/** Sets and reads the content sensitivity (0 auto, 1 sensitive, 2 not sensitive) of the Flutter view. */
public interface SensitiveContentController {
   void setSensitivity(int sensitivity);

   int getSensitivity();
}
