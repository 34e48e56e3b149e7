package unnamed;

/** Library copy (an emoji span). */
public class tj0 {
}
