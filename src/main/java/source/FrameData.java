package source;

/** A sample source whose loading can continue. */
public interface FrameData {
}
