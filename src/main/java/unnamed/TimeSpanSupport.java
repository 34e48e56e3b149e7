package unnamed;

/** Duration helper; reading MARKER only loads the class. */
public final class TimeSpanSupport {
    public static final int MARKER = 0;
}
