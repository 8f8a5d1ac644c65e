package widget;

/** Marks a channel callback. */
public interface ChannelListener {
}
