package format;

/** One track of a media period. */
public final class Track {
}
