/*
 * Adds or removes a drop shadow on each visible child of a container and fades a tint over each
 * child's background. setEnabled does nothing unless shadows are supported and the state actually
 * changes. It then sets or clears the default shadow on every visible child and looks up a blend
 * target for that child's background. Targets are cached per child and rebuilt when the background
 * drawable changes, using a tint color read when the target is built from a day or night resource.
 * The blend then goes to 1 when enabling and 0 when disabling, either animated or set at once.
 */
package miuix.appcompat.app;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.miui.personalassistant.R;

import java.util.ArrayList;
import java.util.HashMap;

import bloomstroke.ShadowSpec;
import miuix.animation.Folme;
import miuix.animation.FolmeEase;
import miuix.animation.base.AnimConfig;
import miuix.core.util.ShadowHelper;
import miuix.internal.util.ViewUtils;

public final class SearchViewShadowImpl {
    public final ViewGroup container;
    public boolean enabled;
    /**
     * Keyed by child; an entry is removed when its child has no background and replaced when the
     * background differs from the cached drawable.
     */
    public final HashMap<View, BackgroundBlendTarget> blendTargets = new HashMap<>();

    public SearchViewShadowImpl(@NonNull ViewGroup container) {
        this.container = container;
        container.setClipToPadding(false);
        container.setClipChildren(false);
    }

    public final void setEnabled(boolean enabled, boolean animate) {
        // An unsupported device or a repeated state leaves enabled and all views unchanged.
        if (ShadowHelper.supported && this.enabled != enabled) {
            ArrayList<BackgroundBlendTarget> bgTargets = new ArrayList<>();
            for (int i = 0; i < this.container.getChildCount(); i++) {
                View child = this.container.getChildAt(i);
                if (child != null && child.getVisibility() == View.VISIBLE) {
                    if (enabled) {
                        ShadowSpec spec = ShadowSpec.DEFAULT;
                        // Uses the default spec's color, vertical offset and blur radius.
                        ShadowHelper.setShadow(child, spec.color, 0, spec.offsetY, spec.blurRadius);
                    } else {
                        ShadowHelper.clearShadow(child);
                    }
                    Drawable background = child.getBackground();
                    BackgroundBlendTarget bgBlendTarget = null;
                    if (background == null) {
                        this.blendTargets.remove(child);
                    } else {
                        bgBlendTarget = this.blendTargets.get(child);
                        if (bgBlendTarget == null || bgBlendTarget.mDrawable != background) {
                            // Mutated before tinting so the color filter stays off other users of
                            // the same drawable state; if mutate returns a new object it becomes
                            // the background, so the next call finds the same instance and reuses
                            // the target.
                            Drawable mutableDrawable = background.mutate();
                            if (mutableDrawable != background) {
                                child.setBackground(mutableDrawable);
                            }
                            Context context = this.container.getContext();
                            // The tint is fixed when the target is built, so a day/night switch
                            // changes an existing target's color only once its background changes.
                            int colorRes = ViewUtils.isNightMode(context) ? R.color.miuix_color_white_solid_40 : R.color.miuix_color_white_solid_100;
                            int blendColor = context.getResources().getColor(colorRes);
                            // Only the RGB parts are kept; the alpha comes from the blend amount
                            // in setBlend.
                            bgBlendTarget = new BackgroundBlendTarget(mutableDrawable, Color.red(blendColor), Color.green(blendColor), Color.blue(blendColor));
                            this.blendTargets.put(child, bgBlendTarget);
                        }
                    }
                    if (bgBlendTarget != null) {
                        bgTargets.add(bgBlendTarget);
                    }
                }
            }
            // Both paths reach the same end value: 1 when enabling and 0 when disabling, with the
            // animated one taking 200 ms linearly.
            if (animate) {
                if (!bgTargets.isEmpty()) {
                    AnimConfig config = new AnimConfig().setEase(FolmeEase.linear(200L));
                    float blend = enabled ? 1.0f : 0.0f;
                    for (BackgroundBlendTarget bgTarget : bgTargets) {
                        Folme.useValue(bgTarget).setFlags(1).to("blend", Float.valueOf(blend), config);
                    }
                }
            } else {
                for (BackgroundBlendTarget bgTarget : bgTargets) {
                    bgTarget.setBlend(enabled ? 1.0f : 0.0f);
                }
            }
            // Set after the loop whether or not any target was found, so the next call with the
            // same state returns early.
            this.enabled = enabled;
        }
    }

    @Keep
    public static class BackgroundBlendTarget {
        private float mBlend;
        private int mBlueComponent;
        private final Drawable mDrawable;
        private int mGreenComponent;
        private int mRedComponent;

        public BackgroundBlendTarget(Drawable drawable, int red, int green, int blue) {
            this.mDrawable = drawable;
            // Starts at 0, matching a drawable with no filter applied.
            this.mBlend = 0.0f;
            this.mRedComponent = red;
            this.mGreenComponent = green;
            this.mBlueComponent = blue;
        }

        @Keep
        public float getBlend() {
            return this.mBlend;
        }

        @Keep
        public void setBlend(float blend) {
            this.mBlend = blend;
            // A blend of 0 or less removes the filter instead of drawing a fully transparent
            // overlay.
            if (blend <= 0.0f) {
                this.mDrawable.setColorFilter(null);
                return;
            }
            // Capped at 1 and scaled with rounding: 0.4 gives 0.4*255+0.5 = 102.5, cast to 102, so
            // the tint is drawn at 102/255 over the background with SRC_OVER.
            int alpha = (int) ((Math.min(blend, 1.0f) * 255.0f) + 0.5f);
            this.mDrawable.setColorFilter(new PorterDuffColorFilter(Color.argb(alpha, this.mRedComponent, this.mGreenComponent, this.mBlueComponent), PorterDuff.Mode.SRC_OVER));
        }
    }

}
