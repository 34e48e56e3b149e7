/*
 * Builds a ColorStateList from a selector XML resource, reading each item's color, alpha modifier
 * and optional L* target and turning its other attributes into a state spec. An item's color may
 * refer to another color-state-list resource, which is parsed recursively and reduced to its
 * default color. When an alpha or L* modifier is present, the color is adjusted: L* through a
 * nested binary search over chroma and lightness that keeps the hue, and alpha by scaling. Items
 * are gathered in growable parallel arrays, which are trimmed to the item count at the end.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.TypedValue;
import android.util.Xml;

import java.io.IOException;
import java.lang.reflect.Array;

import org.xmlpull.v1.XmlPullParserException;

public abstract class ColorStateListParser {
    /**
     * Per-thread reusable TypedValue for resolving item color references, so each item does not
     * allocate a new one.
     */
    public static final ThreadLocal TAG_CACHE = new ThreadLocal();

    public static ColorStateList createFromXml(Resources resources, XmlResourceParser parser, Resources.Theme theme) throws IOException, XmlPullParserException {
        AttributeSet attributeSet = Xml.asAttributeSet(parser);
        int next;
        // Skips events until a start tag (2) or the end of the document (1); a document with no
        // start tag is rejected.
        do {
            next = parser.next();
        } while (next != 2 && next != 1);
        if (next != 2) {
            throw new XmlPullParserException("No start tag found");
        }
        String name = parser.getName();
        if (!name.equals("selector")) {
            throw new XmlPullParserException(parser.getPositionDescription() + ": invalid color state list tag " + name);
        }
        // Items must sit exactly one level below the selector; deeper start tags are ignored.
        int innerDepth = parser.getDepth() + 1;
        Object[] stateSpecs = new int[20][];
        int[] colors = new int[20];
        int count = 0;
        while (true) {
            int type = parser.next();
            if (type == 1) {
                break;
            }
            int depth = parser.getDepth();
            // An end tag above item depth is the selector closing, which ends parsing.
            if (depth < innerDepth && type == 3) {
                break;
            }
            if (type == 2 && depth <= innerDepth && parser.getName().equals("item")) {
                int[] attrs = StyleableAttrs.colorStateListItem;
                // With a theme, theme attributes in the item are resolved; without one, only plain
                // resource values are read.
                TypedArray typedArray = theme == null ? resources.obtainAttributes(attributeSet, attrs) : theme.obtainStyledAttributes(attributeSet, attrs, 0, 0);
                int resourceId = typedArray.getResourceId(0, -1);
                int color;
                // A reference whose value type falls outside 28–31 is parsed as a nested
                // color-state-list XML; if that parse fails, the attribute is read as a plain
                // color.
                if (resourceId != -1) {
                    ThreadLocal threadLocal = TAG_CACHE;
                    TypedValue typedValue = (TypedValue) threadLocal.get();
                    if (typedValue == null) {
                        typedValue = new TypedValue();
                        threadLocal.set(typedValue);
                    }
                    resources.getValue(resourceId, typedValue, true);
                    int valueType = typedValue.type;
                    if (valueType < 28 || valueType > 31) {
                        try {
                            color = createFromXml(resources, resources.getXml(resourceId), theme).getDefaultColor();
                        } catch (Exception e) {
                            color = typedArray.getColor(0, -65281);
                        }
                    } else {
                        color = typedArray.getColor(0, -65281);
                    }
                } else {
                    color = typedArray.getColor(0, -65281);
                }
                // Alpha from index 1 takes precedence over index 3; with neither present, the
                // modifier stays 1.0 and alpha is left unscaled.
                float alphaModifier = 1.0f;
                if (typedArray.hasValue(1)) {
                    alphaModifier = typedArray.getFloat(1, 1.0f);
                } else if (typedArray.hasValue(3)) {
                    alphaModifier = typedArray.getFloat(3, 1.0f);
                }
                // L* comes from index 2 only on API 31+ when that index is present, otherwise from
                // index 4; -1 means none, and only values in 0–100 count below.
                float lStar = (Build.VERSION.SDK_INT < 31 || !typedArray.hasValue(2)) ? typedArray.getFloat(4, -1.0f) : typedArray.getFloat(2, -1.0f);
                typedArray.recycle();
                int attributeCount = attributeSet.getAttributeCount();
                int[] stateSpec = new int[attributeCount];
                int attrIndex = 0;
                int stateCount = 0;
                while (attrIndex < attributeCount) {
                    int attributeNameResource = attributeSet.getAttributeNameResource(attrIndex);
                    // Four attribute IDs are skipped. Each other attribute becomes a state: its ID
                    // when its boolean value is true, the negated ID when false. For example,
                    // attribute 10 written as false contributes -10.
                    if (attributeNameResource != 16843173 && attributeNameResource != 16843551 && attributeNameResource != 2130968617 && attributeNameResource != 2130968737) {
                        stateSpec[stateCount] = attributeSet.getAttributeBooleanValue(attrIndex, false) ? attributeNameResource : -attributeNameResource;
                        stateCount++;
                    }
                    attrIndex++;
                }
                // The spec array was sized for every attribute, so it is trimmed to the states
                // actually kept.
                int[] trimmedStates = StateSet.trimStateSet(stateSpec, stateCount);
                boolean hasLStar = lStar >= 0.0f && lStar <= 100.0f;
                if (alphaModifier != 1.0f || hasLStar) {
                    // Alpha is scaled and rounded from the original color before any L* change,
                    // then clamped to 0–255; for example, alpha 255 with modifier 0.5 gives 127.5
                    // + 0.5, truncated to 128.
                    int alpha = (int) ((Color.alpha(color) * alphaModifier) + 0.5f);
                    if (alpha < 0) {
                        alpha = 0;
                    } else if (alpha > 255) {
                        alpha = 255;
                    }
                    // Searches for a color with the requested L*, keeping the hue and as much chroma as possible.
                    lStarSearch:
                    if (hasLStar) {
                        ColorAppearance source = ColorAppearance.fromColor(color);
                        float hue = source.hue;
                        float highChroma = source.chroma;
                        ViewingSetup viewingSetup = ViewingSetup.DEFAULT;
                        // The search runs only when chroma is at least 1 and L* rounds to strictly
                        // between 0 and 100; other cases fall back to colorFromLstar.
                        if (!(highChroma < 1.0d) && Math.round(lStar) > 0.0d && Math.round(lStar) < 100.0d) {
                            float clampedHue = hue < 0.0f ? 0.0f : Math.min(360.0f, hue);
                            float chromaCandidate = highChroma;
                            float lowChroma = 0.0f;
                            boolean firstPass = true;
                            ColorAppearance answer = null;
                            // The outer loop bisects chroma between 0 and the source chroma until
                            // the interval is narrower than 0.4.
                            while (Math.abs(lowChroma - highChroma) >= 0.4f) {
                                float bestLstarDiff = 1000.0f;
                                float highJ = 100.0f;
                                float lowJ = 0.0f;
                                float bestDistance = 1000.0f;
                                ColorAppearance best = null;
                                // The inner loop bisects J over 0–100, moving toward the target L*
                                // on the assumption that L* rises with J at a fixed chroma and
                                // hue.
                                while (Math.abs(lowJ - highJ) > 0.01f) {
                                    float midJ = ((highJ - lowJ) / 2.0f) + lowJ;
                                    int candidateColor = ColorAppearance.fromJch(midJ, chromaCandidate, clampedHue).toColor(ViewingSetup.DEFAULT);
                                    float red = SharedUtils.linearized(Color.red(candidateColor));
                                    float green = SharedUtils.linearized(Color.green(candidateColor));
                                    float blue = SharedUtils.linearized(Color.blue(candidateColor));
                                    float[] yRow = SharedUtils.rgbToXyz[1];
                                    // Y is the green row of the RGB-to-XYZ matrix applied to the
                                    // linearized channels and scaled to 0–1, then converted to CIE
                                    // L*; for example, Y = 0.18 gives 116 × 0.5646 − 16 ≈ 49.5.
                                    float y = ((red * yRow[0]) + (green * yRow[1]) + (blue * yRow[2])) / 100.0f;
                                    float candidateLstar;
                                    if (y <= 0.008856452f) {
                                        candidateLstar = y * 903.2963f;
                                    } else {
                                        candidateLstar = (((float) Math.cbrt(y)) * 116.0f) - 16.0f;
                                    }
                                    float lstarDiff = Math.abs(lStar - candidateLstar);
                                    // A candidate within 0.2 of the target L* is kept only if its
                                    // distance from the same J and chroma at the requested hue is
                                    // at most 1, so candidates whose hue drifted are rejected.
                                    if (lstarDiff < 0.2f) {
                                        ColorAppearance found = ColorAppearance.fromColor(candidateColor);
                                        ColorAppearance reference = ColorAppearance.fromJch(found.lightness, found.chroma, clampedHue);
                                        float deltaJ = found.jStar - reference.jStar;
                                        float deltaA = found.aStar - reference.aStar;
                                        float deltaB = found.bStar - reference.bStar;
                                        float distance = (float) (Math.pow(Math.sqrt((deltaB * deltaB) + ((deltaA * deltaA) + (deltaJ * deltaJ))), 0.63d) * 1.41d);
                                        if (distance <= 1.0f) {
                                            bestDistance = distance;
                                            bestLstarDiff = lstarDiff;
                                            best = found;
                                        }
                                    }
                                    // An exact match on both measures ends the J search early.
                                    if (bestLstarDiff == 0.0f && bestDistance == 0.0f) {
                                        break;
                                    }
                                    if (candidateLstar < lStar) {
                                        lowJ = midJ;
                                    } else {
                                        highJ = midJ;
                                    }
                                }
                                // The first pass tries the full source chroma and returns at once
                                // on a hit; otherwise bisection starts at the midpoint.
                                if (firstPass) {
                                    if (best != null) {
                                        color = best.toColor(viewingSetup);
                                        break lStarSearch;
                                    }
                                    chromaCandidate = ((highChroma - lowChroma) / 2.0f) + lowChroma;
                                    firstPass = false;
                                } else {
                                    // A miss lowers the chroma ceiling. A hit records the answer
                                    // and raises the floor, so the answer keeps the highest chroma
                                    // that matched.
                                    if (best == null) {
                                        highChroma = chromaCandidate;
                                    } else {
                                        answer = best;
                                        lowChroma = chromaCandidate;
                                    }
                                    chromaCandidate = ((highChroma - lowChroma) / 2.0f) + lowChroma;
                                }
                            }
                            // If no chroma produced a match, the color comes from colorFromLstar.
                            if (answer == null) {
                                color = SharedUtils.colorFromLstar(lStar);
                            } else {
                                color = answer.toColor(viewingSetup);
                            }
                        } else {
                            color = SharedUtils.colorFromLstar(lStar);
                        }
                    }
                    // The final color keeps its RGB bits and takes the scaled alpha, so an L*
                    // result also gets the item's alpha.
                    color = (color & 16777215) | (alpha << 24);
                }
                int nextCount = count + 1;
                int newSpecsSize = 8;
                // The arrays grow to 8 slots when four or fewer items are held and to double the
                // count otherwise; for example, the 21st item grows the 20-slot arrays to 40.
                if (nextCount > colors.length) {
                    int[] grownColors = new int[count <= 4 ? 8 : count * 2];
                    System.arraycopy(colors, 0, grownColors, 0, count);
                    colors = grownColors;
                }
                colors[count] = color;
                if (nextCount > stateSpecs.length) {
                    // The grown spec array uses the runtime component type of the existing one,
                    // which is int[].
                    Class componentType = stateSpecs.getClass().getComponentType();
                    if (count > 4) {
                        newSpecsSize = count * 2;
                    }
                    Object[] grownSpecs = (Object[]) Array.newInstance(componentType, newSpecsSize);
                    System.arraycopy(stateSpecs, 0, grownSpecs, 0, count);
                    stateSpecs = grownSpecs;
                }
                stateSpecs[count] = trimmedStates;
                count = nextCount;
            }
        }
        // The results are copied into arrays exactly count long, so an empty selector gives a list
        // with no entries.
        int[] resultColors = new int[count];
        int[][] resultSpecs = new int[count][];
        System.arraycopy(colors, 0, resultColors, 0, count);
        System.arraycopy(stateSpecs, 0, resultSpecs, 0, count);
        return new ColorStateList(resultSpecs, resultColors);
    }
}
