package unnamed;

/**
 * Viewing conditions of a colour appearance model; DEFAULT is the standard sRGB setup.
 */
public final class ViewingSetup {
    public static final ViewingSetup DEFAULT = new ViewingSetup();
}
