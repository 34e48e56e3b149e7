package unnamed;

import androidx.core.graphics.ColorUtils;

/**
 * Colour helpers: linear light of an sRGB channel, the sRGB-to-XYZ matrix and the grey of a
 * given L*.
 */
public final class SharedUtils {
    public static final float[][] rgbToXyz = {
            {0.41233895f, 0.35762064f, 0.18051042f},
            {0.2126f, 0.7152f, 0.0722f},
            {0.01932141f, 0.11916382f, 0.95034478f}};

    private SharedUtils() {
    }

    /** An 8-bit sRGB channel as linear light on a 0..100 scale. */
    public static float linearized(int channel) {
        float normalized = channel / 255.0f;
        float linear = normalized <= 0.04045f ? normalized / 12.92f : (float) Math.pow((normalized + 0.055f) / 1.055f, 2.4f);
        return linear * 100.0f;
    }

    /** The grey whose L* is lStar; black below 1 and white above 99. */
    public static int colorFromLstar(float lStar) {
        if (lStar < 1.0f) {
            return 0xFF000000;
        }
        if (lStar > 99.0f) {
            return 0xFFFFFFFF;
        }
        float fy = (lStar + 16.0f) / 116.0f;
        float cube = fy * fy * fy;
        float y = lStar > 8.0f ? cube : lStar / 903.2963f;
        float xz = cube > 0.008856452f ? cube : lStar / 903.2963f;
        return ColorUtils.XYZToColor(xz * 95.047f, y * 100.0f, xz * 108.883f);
    }
}
