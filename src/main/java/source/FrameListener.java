/*
 * The FrameData argument tells the listener which source wants to continue.
 */
package source;

/** Told when a sample source wants to continue loading. */
public interface FrameListener {
   void onFrameAvailable(FrameData data);
}
