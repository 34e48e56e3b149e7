/*
 * Function reference for BufferedChannels.createSegment that takes two arguments, a segment index
 * and the previous channel segment, and builds the next segment on the previous one's channel.
 */
package unnamed;

import java.util.Objects;

import kotlin.jvm.functions.Function2;

public final class CreateSegmentFunction extends FunctionReference implements Function2 {
    /**
     * Shared instance with arity 2 and the JVM signature (long, ChannelSegment) -> ChannelSegment.
     */
    public static final CreateSegmentFunction createSegmentReference = new CreateSegmentFunction(2, BufferedChannels.class, "createSegment", "createSegment(JLkotlinx/coroutines/channels/ChannelSegment;)Lkotlinx/coroutines/channels/ChannelSegment;", 1);

    public CreateSegmentFunction(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

    @Override
    public final Object invoke(Object value, Object p1) {
        // The boxed index is unboxed to a long, and the previous segment's channel is passed on;
        // requireNonNull throws NullPointerException when that channel is null.
        long index = ((Number) value).longValue();
        ChannelSegment previous = (ChannelSegment) p1;
        ChannelSegment initial = BufferedChannels.initialSegment;
        return new ChannelSegment(index, previous, Objects.requireNonNull(previous.channel), 0);
    }
}
