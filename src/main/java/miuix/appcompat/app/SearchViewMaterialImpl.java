/*
 * Adds and removes a glass-like material look on the visible children of a container, fading their
 * own background drawables. A shared day/night token holds the look's blend color, corner radius
 * and motion. applyMaterialStyle resolves it for the current mode and pushes radius, material
 * mode, paddings, alpha and shadow onto each visible child, and resetChildren undoes these.
 * setEnabled is the entry point: it gathers each visible child's background, keeps one alpha
 * target per drawable across calls, and fades backgrounds out when enabling and back in when
 * disabling. In night mode there is no fade: enabling zeroes alpha at once, while disabling resets
 * the children and posts alpha restoration to the next animation frame.
 */
package miuix.appcompat.app;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import app.theme.BlendColorConfig;
import app.theme.MotionConstants;
import miuix.animation.Folme;
import miuix.animation.FolmeEase;
import miuix.animation.base.AnimConfig;
import miuix.animation.listener.TransitionListener;
import miuix.core.util.AlphaHelper;
import miuix.core.util.MaterialStyle;
import miuix.core.util.MaterialStyleResolver;
import miuix.core.util.MaterialSupport;
import miuix.core.util.MaterialViewHelper;
import miuix.core.util.ShadowHelper;
import miuix.internal.util.ViewUtils;
import miuix.theme.token.MaterialDayNightToken;
import miuix.theme.token.MaterialToken;

public final class SearchViewMaterialImpl {
    /**
     * Changed only in setEnabled, and only after the support check passes.
     */
    public boolean enabled;
    public final ViewGroup container;
    /**
     * Incremented on every accepted toggle; the value at that moment is handed to the night-mode
     * restore runnable.
     */
    public int changeCount;
    /**
     * Keyed by drawable, so a background shared by several children gets one target; pruned in
     * setEnabled to the backgrounds of visible children and emptied by resetChildren.
     */
    public final HashMap<Drawable, BackgroundAlphaTarget> alphaTargets = new HashMap<>();
    public static final MaterialDayNightToken dayNightToken;

    static {
        // The light and dark tokens share a name and corner radius and differ only in blend color
        // and motion spring.
        MaterialToken.Builder lightBuilder = new MaterialToken.Builder(30, "search-view-glass", "light");
        lightBuilder.setBlendColor(BlendColorConfig.blendDim);
        lightBuilder.setCornerRadius(20);
        lightBuilder.setMotion(MotionConstants.springStandardLarge);
        lightBuilder.build();
        MaterialToken lightToken = lightBuilder.token;
        MaterialToken.Builder darkBuilder = new MaterialToken.Builder(30, "search-view-glass", "dark");
        darkBuilder.setBlendColor(BlendColorConfig.blendSurfaceBright);
        darkBuilder.setCornerRadius(20);
        darkBuilder.setMotion(MotionConstants.springStandardLargeDark);
        darkBuilder.build();
        MaterialToken darkToken = darkBuilder.token;
        dayNightToken = new MaterialDayNightToken(lightToken, darkToken);
    }

    public SearchViewMaterialImpl(@NonNull ViewGroup container) {
        this.container = container;
        // Clipping is turned off so effects drawn past a child's bounds are not cut by the
        // container.
        container.setClipToPadding(false);
        container.setClipChildren(false);
    }

    public final void applyMaterialStyle() {
        ViewGroup container = this.container;
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child != null && child.getVisibility() == View.VISIBLE) {
                Context context = container.getContext();
                // Resolved inside the loop for each child, although it depends only on the
                // context; a null resolver or style leaves that child untouched.
                boolean isLight = !ViewUtils.isNightMode(context);
                MaterialStyleResolver resolver = MaterialStyleResolver.of(dayNightToken);
                MaterialStyle style = resolver != null ? resolver.resolve(isLight) : null;
                if (style != null) {
                    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                    float density = displayMetrics.density;

                    MaterialStyle.BackgroundStyle bgStyle = style.backgroundStyle;
                    // A radius of zero or less skips the corner call, leaving the child's existing
                    // corners.
                    if (bgStyle != null && bgStyle.cornerRadius > 0) {
                        // Converts dp to px with rounding: a radius of 20 at density 2.75 gives
                        // 20*2.75+0.5 = 55.5, cast to 55.
                        int cornerRadius = (int) (bgStyle.cornerRadius * density + 0.5f);
                        MaterialViewHelper.setCornerRadius(cornerRadius, 1, child);
                    }
                    MaterialViewHelper.setMaterialMode(1, child);

                    MaterialStyle.PaddingStyle padStyle = style.paddingStyle;
                    if (padStyle != null) {
                        int[] paddingArr = padStyle.paddings;
                        MaterialViewHelper.setPaddings(child, padStyle.mode, paddingArr);
                    }

                    MaterialStyle.AlphaStyle alphaStyle = style.alphaStyle;
                    if (alphaStyle != null) {
                        AlphaHelper.applyAlpha(child, alphaStyle);
                    }

                    MaterialStyle.StateStyle stateStyle = style.stateStyle;
                    if (stateStyle != null) {
                        ShadowHelper.applyStyle(child, stateStyle);
                    }
                }
            }
        }
    }

    public final void resetChildren() {
        ViewGroup container = this.container;
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child != null && child.getVisibility() == View.VISIBLE) {
                // Undoes, step for step, what applyMaterialStyle set on each visible child.
                MaterialViewHelper.resetCornerRadius(child);
                MaterialViewHelper.setMaterialMode(0, child);
                MaterialViewHelper.resetPaddings(child);
                AlphaHelper.resetAlpha(child);
                ShadowHelper.clearShadow(child);
            }
        }
        // Dropping the saved targets makes the next setEnabled read each background's current
        // alpha afresh.
        alphaTargets.clear();
    }

    public final void setEnabled(boolean enabled, boolean stateful) {
        // A repeated state returns before touching any view or bumping changeCount.
        if (this.enabled == enabled) {
            return;
        }
        ViewGroup container = this.container;
        // Enabling is refused where material is unsupported, leaving enabled false; disabling is
        // always allowed.
        if (enabled && !MaterialSupport.isMaterialSupported(container.getContext())) {
            return;
        }
        this.enabled = enabled;
        changeCount++;
        ArrayList<BackgroundAlphaTarget> bgTargets = new ArrayList<>();
        HashSet<Drawable> activeDrawables = new HashSet<>();
        int i = 0;
        while (true) {
            if (i >= container.getChildCount()) {
                break;
            }
            View child = container.getChildAt(i);
            if (child != null && child.getVisibility() == View.VISIBLE) {
                Drawable bg = child.getBackground();
                if (bg != null) {
                    activeDrawables.add(bg);
                    // Reuses the existing target so its mAlpha follows the last value set, instead
                    // of re-reading a drawable that may be mid-fade.
                    BackgroundAlphaTarget bgAlphaTarget = alphaTargets.get(bg);
                    if (bgAlphaTarget == null) {
                        bgAlphaTarget = new BackgroundAlphaTarget(bg);
                        alphaTargets.put(bg, bgAlphaTarget);
                    }
                    bgTargets.add(bgAlphaTarget);
                }
            }
            i++;
        }
        // Drops targets whose drawable no longer belongs to a visible child, so the map only holds
        // current backgrounds.
        alphaTargets.keySet().retainAll(activeDrawables);
        if (ViewUtils.isNightMode(container.getContext())) {
            int currentCount = changeCount;
            for (BackgroundAlphaTarget bg : bgTargets) {
                // Stops any fade still running from an earlier toggle so it cannot overwrite the
                // values set below.
                Folme.useValue(bg).cancel();
            }
            if (enabled) {
                for (BackgroundAlphaTarget bg : bgTargets) {
                    bg.setAlpha(0);
                }
                applyMaterialStyle();
                return;
            } else {
                resetChildren();
                if (!bgTargets.isEmpty()) {
                    // Alpha is not restored here; the runnable is posted with the count taken
                    // above and the targets, and runs on the next animation frame after
                    // resetChildren.
                    container.postOnAnimation(new AlphaRestoreRunnable(this, currentCount, bgTargets));
                    return;
                }
                return;
            }
        }

        if (enabled) {
            applyMaterialStyle();
            if (bgTargets.isEmpty()) {
                return;
            }
            // Without stateful, backgrounds jump straight to transparent; with it they fade
            // linearly over 200 ms.
            if (!stateful) {
                for (BackgroundAlphaTarget bg : bgTargets) {
                    bg.setAlpha(0);
                }
                return;
            }
            AnimConfig config = new AnimConfig().setEase(FolmeEase.linear(200L));
            for (BackgroundAlphaTarget bg : bgTargets) {
                Folme.useValue(bg).setFlags(1).to("alpha", Float.valueOf(0.0f), config);
            }
        } else {
            // With no backgrounds there is nothing to fade back, so children are reset at once.
            if (bgTargets.isEmpty()) {
                resetChildren();
                return;
            }
            // The non-animated path restores full alpha before resetting the styling.
            if (!stateful) {
                for (BackgroundAlphaTarget bg : bgTargets) {
                    bg.setAlpha(1);
                }
                resetChildren();
                return;
            }
            // A one-element array lets the listener flip a flag, so resetChildren runs once even
            // if onComplete fires for each target sharing this config; the material styling stays
            // in place until the fade-in ends.
            final boolean[] isRunning = {false};
            AnimConfig config = new AnimConfig().setEase(FolmeEase.linear(200L));
            config.addListeners(new TransitionListener() {
                @Override
                public final void onComplete(Object tag) {
                    super.onComplete(tag);
                    if (!isRunning[0]) {
                        isRunning[0] = true;
                        resetChildren();
                    }
                }
            });
            for (BackgroundAlphaTarget bgAlphaTarget : bgTargets) {
                Folme.useValue(bgAlphaTarget).setFlags(1).to("alpha", Float.valueOf(1.0f), config);
            }
        }
    }

    @Keep
    public static class BackgroundAlphaTarget {
        private final Drawable mDrawable;
        private float mAlpha;

        public BackgroundAlphaTarget(Drawable drawable) {
            mDrawable = drawable;
            // Seeds from the drawable's 0-255 alpha; for example 128 gives about 0.502.
            mAlpha = drawable.getAlpha() / 255f;
        }

        @Keep
        public float getAlpha() {
            return mAlpha;
        }

        @Keep
        public void setAlpha(float alpha) {
            // Clamped to 0..1, then scaled with rounding: 0.5 becomes 0.5*255+0.5 = 128.0, cast to
            // 128.
            mAlpha = Math.max(0, Math.min(1, alpha));
            mDrawable.setAlpha((int) (mAlpha * 255 + 0.5f));
        }
    }
}
