package playback;

/** Marks a playback event dispatcher. */
public interface Dispatcher {
}
