package unnamed;

/** Buffered channel constants. */
public abstract class BufferedChannels {
    /** The segment before the first one; it belongs to no channel. */
    public static final ChannelSegment initialSegment = new ChannelSegment(-1, null, null, 0);
}
