/*
 * Inflates a ColorStateList from a selector XML resource, adjusting each item's color by its alpha
 * multiplier and an optional L* lightness target. createFromXml reads the items in document order
 * and builds a state spec and a final color for each. The add helpers grow the two parallel arrays
 * that hold these, and the arrays are trimmed to the item count at the end. A color that
 * references another color state list is inflated recursively, sharing the per-thread TypedValue.
 */
package ui.resources;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.navigation.R;

import java.io.IOException;
import java.lang.reflect.Array;

import numeric.RangeUtils;

import org.xmlpull.v1.XmlPullParserException;

import styleable.ColorStateListItemStyleable;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class ColorStateListInflater {
    /**
     * One TypedValue per thread, reused by every call on that thread, recursive ones included.
     */
    public static final ThreadLocal<TypedValue> typedValueCache = new ThreadLocal<>();

    @NonNull
    public static ColorStateList createFromXml(@NonNull Resources r, @NonNull XmlResourceParser xmlParser, @Nullable Resources.Theme theme) throws XmlPullParserException, IOException {
        AttributeSet attrs = Xml.asAttributeSet(xmlParser);
        int type;
        // Skips to the first start tag (event 2) or to the end of the document (event 1), passing
        // over any prolog events.
        do {
            type = xmlParser.next();
        } while (type != 2 && type != 1);
        if (type != 2) {
            throw new XmlPullParserException("No start tag found");
        }
        String name = xmlParser.getName();
        if (!name.equals("selector")) {
            throw new XmlPullParserException(xmlParser.getPositionDescription() + ": invalid color state list tag " + name);
        }
        // Items are read only one level below selector, and deeper elements are skipped. The loop
        // ends at the end of the document or at the end tag that closes selector.
        int innerDepth = xmlParser.getDepth() + 1;
        // Both arrays start with room for 20 items; the add helpers grow them in step and return
        // the array to keep.
        int[][] stateSpecList = new int[20][];
        int[] colorList = new int[20];
        int defaultColorStackLevel = 0;
        while (true) {
            int type2 = xmlParser.next();
            if (type2 == 1) {
                break;
            }
            int depth = xmlParser.getDepth();
            if (depth < innerDepth && type2 == 3) {
                break;
            }
            if (type2 == 2 && depth <= innerDepth && xmlParser.getName().equals("item")) {
                int[] itemAttrs = ColorStateListItemStyleable.ATTRS;
                TypedArray a = theme == null ? r.obtainAttributes(attrs, itemAttrs) : theme.obtainStyledAttributes(attrs, itemAttrs, 0, 0);
                // A resource id at index 0 means the color may itself be a color state list; -1
                // means the value is inline.
                int colorResId = a.getResourceId(0, -1);
                int baseColor;
                if (colorResId != -1) {
                    TypedValue value = typedValueCache.get();
                    if (value == null) {
                        value = new TypedValue();
                        typedValueCache.set(value);
                    }
                    r.getValue(colorResId, value, true);
                    // The type is read before any nested call, because the recursive inflation
                    // reuses and overwrites this same TypedValue.
                    int valueType = value.type;
                    // Types 28..31 are plain color ints; anything else is inflated as a nested color state list.
                    if (valueType < 28 || valueType > 31) {
                        try {
                            XmlResourceParser nestedParser = r.getXml(colorResId);
                            try {
                                // A nested list contributes only its default color. Any failure
                                // while parsing it falls back to reading the attribute as a plain
                                // color.
                                baseColor = createFromXml(r, nestedParser, theme).getDefaultColor();
                            } finally {
                                nestedParser.close();
                            }
                        } catch (Exception e) {
                            baseColor = a.getColor(0, -65281);
                        }
                    } else {
                        baseColor = a.getColor(0, -65281);
                    }
                } else {
                    baseColor = a.getColor(0, -65281);
                }
                float baseAlpha;
                if (a.hasValue(1)) {
                    baseAlpha = a.getFloat(1, 1.0f);
                } else if (a.hasValue(3)) {
                    baseAlpha = a.getFloat(3, 1.0f);
                } else {
                    baseAlpha = 1.0f;
                }
                float baseLStar;
                // On API 31 and up index 2 is preferred; otherwise index 4 is read, and -1 marks
                // that no L* was given.
                if (Build.VERSION.SDK_INT >= 31 && a.hasValue(2)) {
                    baseLStar = a.getFloat(2, -1.0f);
                } else {
                    baseLStar = a.getFloat(4, -1.0f);
                }
                a.recycle();
                int attributeCount = attrs.getAttributeCount();
                int[] stateSpec = new int[attributeCount];
                int j = 0;
                // Every attribute except the color, alpha and lStar ones counts as a state. Its id
                // is kept for a true value and negated for false, so state_pressed="true" with
                // state_enabled="false" gives {pressed, -enabled}.
                for (int i = 0; i < attributeCount; i++) {
                    int attr = attrs.getAttributeNameResource(i);
                    if (attr != android.R.attr.color && attr != android.R.attr.alpha && attr != R.attr.alpha && attr != com.miui.miuiwidget.R.attr.lStar) {
                        int j2 = j + 1;
                        if (!attrs.getAttributeBooleanValue(i, false)) {
                            attr = -attr;
                        }
                        stateSpec[j] = attr;
                        j = j2;
                    }
                }
                // Shrinks the spec to the j states actually written; an item with no state
                // attributes gets an empty spec, which matches any state.
                int[] trimmedStateSpec = StateSet.trimStateSet(stateSpec, j);
                // Only L* values from 0 to 100 count as a request, so the -1 default disables the
                // search.
                boolean hasCam16Lstar = baseLStar >= 0.0f && baseLStar <= 100.0f;
                if (baseAlpha != 1.0f || hasCam16Lstar) {
                    // The alpha is scaled, rounded and clamped to 0..255; for example, an opaque
                    // color with a multiplier of 0.5 gives 255 * 0.5 + 0.5 = 128.
                    int alpha = RangeUtils.clamp((int) ((Color.alpha(baseColor) * baseAlpha) + 0.5f), 0, 255);
                    // Searches for a color with the requested L* that keeps the hue and as much chroma as possible.
                    lStarSearch:
                    if (hasCam16Lstar) {
                        Cam16Color baseCam = Cam16Color.fromColor(baseColor);
                        Cam16ViewingConditions viewingConditions = Cam16ViewingConditions.DEFAULT;
                        float requestedChroma = baseCam.chroma;
                        // Near-gray colors (chroma below 1) and L* values that round to 0 or 100
                        // skip the search and use intFromLStar directly.
                        if (!(requestedChroma < 1.0f) && !(Math.round(baseLStar) <= 0) && !(Math.round(baseLStar) >= 100)) {
                            float requestedHue = baseCam.hue;
                            float hue = requestedHue < 0.0f ? 0.0f : Math.min(360.0f, requestedHue);
                            float lowChroma = 0.0f;
                            float chroma = requestedChroma;
                            // The first pass tries the full chroma. Later passes bisect chroma
                            // between lowChroma, the highest that worked, and requestedChroma, the
                            // upper bound, until the two are within 0.4.
                            boolean searchedLowerHalf = true;
                            Cam16Color answer = null;
                            while (Math.abs(lowChroma - requestedChroma) >= 0.4f) {
                                float smallestDistance = 1000.0f;
                                float right = 100.0f;
                                float left = 0.0f;
                                float smallestDeltaE = 1000.0f;
                                Cam16Color bestCandidate = null;
                                // Bisects the J argument of fromJch over 0..100 until the interval
                                // is 0.01 wide. Each guess is rendered, its L* is measured, and
                                // the comparison with baseLStar decides which half to keep.
                                while (Math.abs(left - right) > 0.01f) {
                                    float lStarGuess = ((right - left) / 2.0f) + left;
                                    int argb = Cam16Color.fromJch(lStarGuess, chroma, hue).viewed(Cam16ViewingConditions.DEFAULT);
                                    float red = Cam16Utils.linearized(Color.red(argb));
                                    float green = Cam16Utils.linearized(Color.green(argb));
                                    float blue = Cam16Utils.linearized(Color.blue(argb));
                                    float[] yRow = Cam16Utils.SRGB_TO_XYZ[1];
                                    // Relative luminance Y of the linearized sRGB channels, scaled
                                    // to 0..1, is turned into CIE L* by the linear segment below
                                    // the threshold and the cube-root formula above it.
                                    float y = (red * yRow[0] + green * yRow[1] + blue * yRow[2]) / 100.0f;
                                    float cam16Lstar;
                                    if (y <= 0.008856452f) {
                                        cam16Lstar = y * 903.2963f;
                                    } else {
                                        cam16Lstar = (float) Math.cbrt(y) * 116.0f - 16.0f;
                                    }
                                    float delta = Math.abs(baseLStar - cam16Lstar);
                                    // A guess within 0.2 of the target L* is accepted if its color
                                    // difference from a color with its own J and chroma but the
                                    // requested hue is at most 1. The latest accepted guess is the
                                    // one kept.
                                    if (delta < 0.2f) {
                                        Cam16Color candidate = Cam16Color.fromColor(argb);
                                        Cam16Color reference = Cam16Color.fromJch(candidate.j, candidate.chroma, hue);
                                        float deltaJ = candidate.jStar - reference.jStar;
                                        float deltaA = candidate.aStar - reference.aStar;
                                        float deltaB = candidate.bStar - reference.bStar;
                                        float deltaEFitCandidate = (float) (Math.pow(Math.sqrt(deltaB * deltaB + (deltaA * deltaA + deltaJ * deltaJ)), 0.63d) * 1.41d);
                                        if (deltaEFitCandidate <= 1.0f) {
                                            smallestDeltaE = deltaEFitCandidate;
                                            smallestDistance = delta;
                                            bestCandidate = candidate;
                                        }
                                    }
                                    if (smallestDistance == 0.0f && smallestDeltaE == 0.0f) {
                                        break;
                                    }
                                    if (cam16Lstar < baseLStar) {
                                        left = lStarGuess;
                                    } else {
                                        right = lStarGuess;
                                    }
                                }
                                // A hit on the full-chroma pass is used at once. A miss starts the
                                // chroma bisection at the midpoint, for example 20 for a chroma of
                                // 40.
                                if (searchedLowerHalf) {
                                    if (bestCandidate != null) {
                                        baseColor = bestCandidate.viewed(viewingConditions);
                                        break lStarSearch;
                                    }
                                    chroma = ((requestedChroma - lowChroma) / 2.0f) + lowChroma;
                                    searchedLowerHalf = false;
                                } else {
                                    // A miss lowers the upper bound to this chroma, and a hit
                                    // records the answer and raises lowChroma. For example, if 40
                                    // fails and 20 works, 30 is tried next; if 30 fails, 25
                                    // follows.
                                    if (bestCandidate == null) {
                                        requestedChroma = chroma;
                                    } else {
                                        answer = bestCandidate;
                                        lowChroma = chroma;
                                    }
                                    chroma = ((requestedChroma - lowChroma) / 2.0f) + lowChroma;
                                }
                            }
                            // Uses the answer from the highest chroma that worked, or
                            // Cam16Utils.intFromLStar(baseLStar) when no pass produced one.
                            baseColor = answer == null ? Cam16Utils.intFromLStar(baseLStar) : answer.viewed(viewingConditions);
                        } else {
                            baseColor = Cam16Utils.intFromLStar(baseLStar);
                        }
                    }
                    // Replaces the alpha byte with the scaled alpha, overriding any alpha from the
                    // L* result or the source color; items with neither adjustment keep their own
                    // alpha.
                    baseColor = (baseColor & 0xffffff) | (alpha << 24);
                }
                colorList = addColorToColorList(baseColor, colorList, defaultColorStackLevel);
                stateSpecList = addStateSpecToStateSpecList(stateSpecList, defaultColorStackLevel, trimmedStateSpec);
                defaultColorStackLevel++;
            }
        }
        // Copies into arrays sized to the item count, because ColorStateList takes parallel arrays
        // of equal length; a selector with no items gives empty arrays.
        int[] colors = new int[defaultColorStackLevel];
        int[][] stateSpecs = new int[defaultColorStackLevel][];
        System.arraycopy(colorList, 0, colors, 0, defaultColorStackLevel);
        System.arraycopy(stateSpecList, 0, stateSpecs, 0, defaultColorStackLevel);
        return new ColorStateList(stateSpecs, colors);
    }

    /**
     * Stores the color at index defaultColorStackLevel, first growing the array when it is full.
     * The new size is 8 for an index up to 4 and twice the index otherwise, so from createFromXml
     * the first growth happens at index 20 and gives 40 slots.
     */
    private static int[] addColorToColorList(int color, @NonNull int[] colorList, int defaultColorStackLevel) {
        int[] colorList2 = colorList;
        int currentSize = colorList2.length;
        if (defaultColorStackLevel + 1 > currentSize) {
            int newSize = defaultColorStackLevel <= 4 ? 8 : defaultColorStackLevel * 2;
            int[] newColorList = new int[newSize];
            System.arraycopy(colorList2, 0, newColorList, 0, defaultColorStackLevel);
            colorList2 = newColorList;
        }
        colorList2[defaultColorStackLevel] = color;
        return colorList2;
    }

    /**
     * Uses the same growth rule as addColorToColorList, so both arrays keep the same length as
     * items are added.
     */
    private static int[][] addStateSpecToStateSpecList(@NonNull int[][] stateSpecList, int defaultColorStackLevel, @NonNull int[] stateSpec) {
        int[][] stateSpecList2 = stateSpecList;
        int currentSize = stateSpecList2.length;
        if (defaultColorStackLevel + 1 > currentSize) {
            int newSize = defaultColorStackLevel <= 4 ? 8 : defaultColorStackLevel * 2;
            int[][] newStateSpecList = (int[][]) Array.newInstance(stateSpecList2.getClass().getComponentType(), newSize);
            System.arraycopy(stateSpecList2, 0, newStateSpecList, 0, defaultColorStackLevel);
            stateSpecList2 = newStateSpecList;
        }
        stateSpecList2[defaultColorStackLevel] = stateSpec;
        return stateSpecList2;
    }
}
