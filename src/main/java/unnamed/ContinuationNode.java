package unnamed;

/** A frame of a suspended call chain. */
public interface ContinuationNode {
    ContinuationNode getCallerFrame();
}
