package unnamed;

/**
 * A colour in the CAM16 appearance model: hue, chroma, lightness (J) and the J*, a*, b*
 * coordinates used for colour distance.
 */
public final class ColorAppearance {
    public float hue;
    public float chroma;
    public float lightness;
    public float jStar;
    public float aStar;
    public float bStar;

    public static ColorAppearance fromColor(int color) {
        throw new UnsupportedOperationException("CAM16 is not part of this build");
    }

    public static ColorAppearance fromJch(float lightness, float chroma, float hue) {
        throw new UnsupportedOperationException("CAM16 is not part of this build");
    }

    public int toColor(ViewingSetup setup) {
        throw new UnsupportedOperationException("CAM16 is not part of this build");
    }
}
