package unnamed;

/** Duration helper; reading MARKER only loads the class. */
public final class TimeSpan {
    public static final int MARKER = 0;
}
