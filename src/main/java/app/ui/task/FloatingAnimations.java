/*
 * Drives the raised floating look of a view: a shadow or elevation, an optional color gradient and
 * an optional rounded background color, all animated together. updateFloatingState picks the path.
 * When shouldAnimateFloating passes, the day/night token's colors, if it has any, fade in or out.
 * Otherwise a RoundStateDrawable background fades between colors. animateFloatingView builds one
 * 350 ms ValueAnimator per call and stores it and a DetachCleanupListener in view tags, which
 * cancelFloatingAnimation reads to stop the previous run. FloatingAnimatorUpdater writes each
 * frame, and FloatingAnimatorListener unregisters the detach listener and runs the end action.
 */
package app.ui.task;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.personalassistant.R;

import java.util.Arrays;

import material.ColorRole;
import material.ElevationLevel;
import material.MaterialShapeType;
import miuix.appcompat.internal.graphics.drawable.RoundStateDrawable;
import miuix.appcompat.internal.view.menu.action.EndActionMenuItemView;
import miuix.core.util.l_2;
import miuix.core.util.m_2;
import miuix.core.util.o_2;
import miuix.core.util.p_2;
import miuix.core.util.q_2;
import miuix.core.util.r_2;
import miuix.theme.token.MaterialDayNightToken;
import miuix.theme.token.MaterialToken;

public final class FloatingAnimations {
    static {
        MaterialToken.b_2 thinBuilder = new MaterialToken.b_2(10, "internal-pured-thin-glass", "light");
        thinBuilder.c(ColorRole.THIN_GLASS_LIGHT);
        thinBuilder.f(20);
        thinBuilder.a(ElevationLevel.THIN_GLASS_LIGHT);
        MaterialShapeType type = MaterialShapeType.FLOATING;
        thinBuilder.g();
        MaterialToken lightThin = thinBuilder.a;

        MaterialToken.b_2 nightBuilder = new MaterialToken.b_2(10, "internal-pured-thin-glass", "dark");
        nightBuilder.c(ColorRole.THIN_GLASS_DARK);
        nightBuilder.f(20);
        nightBuilder.a(ElevationLevel.THIN_GLASS_DARK);
        nightBuilder.g();
        MaterialToken darkThin = nightBuilder.a;

        dayNightToken = p_2.a(new MaterialDayNightToken(lightThin, darkThin));
    }

    /**
     * Assigned once by the static block above. Java allows that block to sit before this
     * declaration because it only writes the field and never reads it.
     */
    public static final p_2 dayNightToken;

    /**
     * Fallback background settings for animateFloatingView. color is the end color of the
     * RoundStateDrawable, blendBgColor goes to setOpaqueBlendBgColor, and opaqueBlend is passed
     * negated to setOpaqueBlend.
     */
    public static final class FloatingStyle {
        public final int color;
        public final boolean darkMode;
        public final int blendBgColor;
        public final boolean opaqueBlend;

        public FloatingStyle(int color, int blendBgColor, boolean darkMode, boolean opaqueBlend) {
            this.color = color;
            this.darkMode = darkMode;
            this.blendBgColor = blendBgColor;
            this.opaqueBlend = opaqueBlend;
        }
    }

    /**
     * An object with colors and no gradient takes the first branch; a gradient wins whenever one
     * is present, and density is used only there. With updateColors true the colors are not
     * written here, because FloatingAnimatorUpdater writes interpolated ones through the same
     * r_2.h call on each frame. The e part is applied in either case, and an object with neither
     * set gets only that step.
     */
    public static void applyTokenStyle(@NonNull View view, @NonNull o_2 object, boolean updateColors) {
        Resources res = view.getContext().getResources();
        float density = res.getDisplayMetrics().density;
        o_2.c_2 colorSet = object.a;
        o_2.b_2 gradientSet = object.c;
        if (colorSet != null && gradientSet == null) {
            boolean dynamicColor = true;
            r_2.u(view, dynamicColor);
            r_2.y(1, view);
            if (!updateColors) {
                r_2.h(view, colorSet.a, colorSet.b);
            }
        } else if (gradientSet != null) {
            boolean dynamicColor = false;
            r_2.u(view, dynamicColor);
            r_2.o(view, density, gradientSet);
        }
        o_2.a_2 bg = object.e;
        if (bg != null) {
            l_2.c(view, bg);
        }
    }

    /**
     * When q_2.a is set, the shadow value is elevation floored at 2, so 1 becomes 2.0 and 5 stays
     * 5.0. Otherwise the argument is ignored and a fixed 8 dp elevation is used, which is 24 px at
     * density 3.
     */
    public static void setActionItemElevation(@NonNull EndActionMenuItemView item, int elevation) {
        if (q_2.a) {
            MaterialShapeType type = MaterialShapeType.FLOATING;
            q_2.b(item, type.shadowColor, 0, type.shadowOffsetY, Math.max(elevation, 2.0F));
        } else {
            float density = item.getContext().getResources().getDisplayMetrics().density;
            item.setElevation(8.0F * density);
        }
    }

    /**
     * Cancelling a running animator fires FloatingAnimatorListener's cancel and end callbacks, so
     * its end action is skipped and its end callback removes the detach listener. The second block
     * still clears that listener when no animator was tagged.
     */
    public static void cancelFloatingAnimation(@NonNull View view) {
        Object tag = view.getTag(R.id.floating_animator_tag);
        if (tag instanceof android.animation.ValueAnimator) {
            android.animation.ValueAnimator a = (android.animation.ValueAnimator) tag;
            a.cancel();
            view.setTag(R.id.floating_animator_tag, null);
        }
        Object detachTag = view.getTag(R.id.floating_animator_detach_listener_tag);
        if (detachTag instanceof View.OnAttachStateChangeListener) {
            view.removeOnAttachStateChangeListener((View.OnAttachStateChangeListener) detachTag);
            view.setTag(R.id.floating_animator_detach_listener_tag, null);
        }
    }

    /**
     * Runs the same r_2.o call as the gradient branch of applyTokenStyle, here with zero density
     * and no gradient, then l_2.a. updateFloatingState uses it before the fallback path and as the
     * end action after a token fade-out.
     */
    public static void resetFloatingState(@NonNull View view) {
        r_2.o(view, 0.0F, null);
        l_2.a(view);
    }

    public static boolean shouldAnimateFloating(@NonNull View view, boolean allowAnimation) {
        // m_2 is consulted only when allowAnimation is true, because && stops at the first false.
        return allowAnimation && m_2.d() && m_2.c(view.getContext());
    }

    public static void setRoundBackground(@NonNull View view, boolean darkMode) {
        // Both colors have a zero alpha byte, so this is transparent black or white, which
        // animateFloatingView uses as the starting point of a fade. An existing RoundStateDrawable
        // is reset in place rather than replaced.
        int color = darkMode ? 0x000000 : 0xFFFFFF;
        Drawable bg = view.getBackground();
        if (bg instanceof RoundStateDrawable) {
            RoundStateDrawable d = (RoundStateDrawable) bg;
            d.setColor(color);
            d.setDarkMode(darkMode);
            d.setOpaqueBlend(false);
        } else {
            view.setBackground(new RoundStateDrawable(color, darkMode));
        }
    }

    /**
     * Replaces any running animation on the view, then animates from startElevation to
     * endElevation. Null arrays or a null fallbackStyle switch off the matching color work.
     */
    public static void animateFloatingView(@Nullable View view, float startElevation, float endElevation, boolean blurEnabled,
                                           @Nullable int[] fromColors, @Nullable int[] toColors, @Nullable int[] gradientPositions,
                                           @Nullable FloatingStyle fallbackStyle, @Nullable Runnable endAction) {
        if (view == null) {
            return;
        }
        // Stopping the old run first keeps one animator and one detach listener per view, and it
        // also skips the old run's end action.
        cancelFloatingAnimation(view);
        android.animation.ValueAnimator animator = android.animation.ValueAnimator.ofFloat(startElevation, endElevation);
        animator.setDuration(350L);
        animator.setInterpolator(new LinearInterpolator());
        android.animation.ArgbEvaluator colorEvaluator = new android.animation.ArgbEvaluator();
        Resources resources = view.getContext().getResources();
        float density = resources.getDisplayMetrics().density;
        // Upper bound for the non-shadow path, for example 24 px at density 3.
        // FloatingAnimatorUpdater scales it by the animated value over the larger endpoint.
        float maxElevation = 8.0F * density;
        boolean hasGradient = fromColors != null && toColors != null && gradientPositions != null && fromColors.length > 0;
        // A gradient needs all three arrays and at least one start color. The count is the
        // shortest length, so 3 from colors, 3 to colors and 4 positions give 3.
        int colorCount = hasGradient ? Math.min(fromColors.length, Math.min(toColors.length, gradientPositions.length)) : 0;
        // Reused on every frame instead of being allocated per update.
        int[] gradientOutput = hasGradient ? new int[colorCount] : null;
        int[] normalizedPositions = gradientPositions;
        // Positions are trimmed only when they are longer than the count, so 4 positions become
        // the first 3. This keeps the gradient output and the positions at equal length.
        if (hasGradient && gradientPositions.length != colorCount) {
            normalizedPositions = Arrays.copyOf(gradientPositions, colorCount);
        }
        int backgroundFromColor = 0;
        int backgroundToColor = 0;
        boolean hasBackgroundColor;
        RoundStateDrawable roundStateDrawable = null;
        if (fallbackStyle != null) {
            Drawable bg = view.getBackground();
            // An existing RoundStateDrawable is reused so the fade starts from its current color;
            // otherwise a transparent black or white one is installed.
            if (bg instanceof RoundStateDrawable) {
                roundStateDrawable = (RoundStateDrawable) bg;
            } else {
                int fallbackColor = fallbackStyle.darkMode ? 0x000000 : 0xFFFFFF;
                roundStateDrawable = new RoundStateDrawable(fallbackColor, fallbackStyle.darkMode);
                view.setBackground(roundStateDrawable);
            }
            roundStateDrawable.setDarkMode(fallbackStyle.darkMode);
            boolean opaqueBlend = !fallbackStyle.opaqueBlend;
            roundStateDrawable.setOpaqueBlend(opaqueBlend);
            roundStateDrawable.setOpaqueBlendBgColor(fallbackStyle.blendBgColor);
            int roundColor = roundStateDrawable.getColor();
            // Alpha is the top byte. A fully transparent color other than the theme default is
            // reset, so 0x00FF0000 in light mode becomes 0x00FFFFFF.
            int alpha = (roundColor >>> 24) & 0xFF;
            if (alpha == 0) {
                int blendDefault = fallbackStyle.darkMode ? 0x000000 : 0xFFFFFF;
                if (roundColor != blendDefault) {
                    roundStateDrawable.setColor(blendDefault);
                }
            }
            backgroundFromColor = roundStateDrawable.getColor();
            backgroundToColor = fallbackStyle.color;
            // The background is animated only when the start and end colors differ; equal colors
            // leave it untouched on every frame.
            hasBackgroundColor = roundStateDrawable != null && backgroundFromColor != backgroundToColor;
        } else {
            hasBackgroundColor = false;
        }
        animator.addUpdateListener(new FloatingAnimatorUpdater(
                blurEnabled,
                view,
                startElevation,
                endElevation,
                maxElevation,
                hasGradient,
                colorCount,
                gradientOutput,
                colorEvaluator,
                fromColors,
                toColors,
                normalizedPositions,
                hasBackgroundColor,
                backgroundFromColor,
                backgroundToColor,
                roundStateDrawable
        ));
        animator.addListener(new FloatingAnimatorListener(view, endAction));
        // The detach listener cancels the run if the view leaves its window. The listener and the
        // animator are stored in tags before start so cancelFloatingAnimation and
        // FloatingAnimatorListener can find and remove them.
        DetachCleanupListener detachCleanupListener = new DetachCleanupListener();
        view.addOnAttachStateChangeListener(detachCleanupListener);
        view.setTag(R.id.floating_animator_detach_listener_tag, detachCleanupListener);
        view.setTag(R.id.floating_animator_tag, animator);
        animator.start();
    }

    /**
     * enableBlur only gates shouldAnimateFloating, while the shadow path follows q_2.a.
     * opaqueBlendColor is used only by the fallback style.
     */
    public static void updateFloatingState(@Nullable View view, boolean hasFocus, boolean lightMode, boolean enableBlur, int opaqueBlendColor) {
        if (view == null) {
            return;
        }
        // Animate in from zero when focused, otherwise animate back out to zero.
        if (hasFocus) {
            // The elevation endpoint is FLOATING.lightRadius in light mode and 20 in dark mode,
            // and the animation runs from 0 up to it.
            float floatAlpha = lightMode ? MaterialShapeType.FLOATING.lightRadius : 20;
            boolean roundDarkMode = !lightMode;
            boolean blurEnabled = q_2.a;
            if (shouldAnimateFloating(view, enableBlur)) {
                o_2 dragObject = dayNightToken.b(lightMode);
                if (dragObject != null) {
                    // Token path: a transparent round background goes down first, then the token
                    // styling, with its colors left for the animator to write.
                    setRoundBackground(view, roundDarkMode);
                    applyTokenStyle(view, dragObject, true);
                    o_2.c_2 colors = dragObject.a;
                    if (colors != null) {
                        int[] fromColors = colors.a;
                        // Same colors with the alpha channel cleared.
                        int[] toColors = new int[fromColors.length];
                        for (int i = 0; i < fromColors.length; i++) {
                            toColors[i] = fromColors[i] & 0xFFFFFF;
                        }
                        int[] positions = colors.b;
                        // The arrays are passed in swapped order, so colors go from transparent to
                        // opaque, for example from 0x00336699 to 0xFF336699.
                        animateFloatingView(view, 0, floatAlpha, blurEnabled, toColors, fromColors, positions, null, null);
                    } else {
                        animateFloatingView(view, 0, floatAlpha, blurEnabled, null, null, null, null, null);
                    }
                    // Returning here skips the fallback below, which runs when the token yields
                    // nothing or shouldAnimateFloating fails.
                    return;
                }
            }
            resetFloatingState(view);
            int floatColor = lightMode ? 0xFFFFFFFF : 0xFF2C2C2C;
            // Fallback: the token styling is cleared first, then a RoundStateDrawable fades to the
            // opaque color chosen by lightMode, with q_2.a passed as opaqueBlend.
            animateFloatingView(view, 0, floatAlpha, blurEnabled, null, null, null, new FloatingStyle(floatColor, opaqueBlendColor, roundDarkMode, blurEnabled), null);
        } else {
            // The fade-out runs from the same endpoint back to 0.
            int startAlpha = lightMode ? MaterialShapeType.FLOATING.lightRadius : 20;
            boolean roundDarkMode = !lightMode;
            boolean blurEnabled = q_2.a;
            if (shouldAnimateFloating(view, enableBlur)) {
                o_2 dragObject = dayNightToken.b(lightMode);
                // Unlike the fade-in, the token styling is not reapplied here, and a null object
                // or null colors still animates the elevation.
                o_2.c_2 colors = dragObject != null ? dragObject.a : null;
                if (colors != null) {
                    int[] fromColors = colors.a;
                    // Same colors with the alpha channel cleared.
                    int[] toColors = new int[fromColors.length];
                    for (int i = 0; i < fromColors.length; i++) {
                        toColors[i] = fromColors[i] & 0xFFFFFF;
                    }
                    int[] positions = colors.b;
                    // Colors fade from opaque to transparent, and resetFloatingState runs at the
                    // end unless the run is cancelled.
                    animateFloatingView(view, startAlpha, 0, blurEnabled, fromColors, toColors, positions, null, () -> resetFloatingState(view));
                } else {
                    animateFloatingView(view, startAlpha, 0, blurEnabled, null, null, null, null, () -> resetFloatingState(view));
                }
            } else {
                // The fallback fade-out ends on transparent white or black and then drops the
                // background; a cancelled run keeps the background.
                int targetColor = lightMode ? 0xFFFFFF : 0;
                animateFloatingView(view, startAlpha, 0, blurEnabled, null, null, null, new FloatingStyle(targetColor, opaqueBlendColor, roundDarkMode, blurEnabled), () -> view.setBackground(null));
            }
        }
    }
}
