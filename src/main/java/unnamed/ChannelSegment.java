package unnamed;

/** One segment of a buffered channel's cells. */
public final class ChannelSegment {
    public final BufferedChannels channel;

    public ChannelSegment(long id, ChannelSegment prev, BufferedChannels channel, int pointers) {
        this.channel = channel;
    }
}
