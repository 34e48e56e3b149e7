package unnamed;

/** A failed channel result; Closed is the only kind. */
public abstract class ChannelState {
}
