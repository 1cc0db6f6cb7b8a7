/*
 * Search bar base layout that paints an optional overlay mask in its own onDraw and can give its
 * first child's children either a material look, a shadow look or neither. The mask, the material
 * helper and the shadow helper are each created lazily on first use and then reused, so the
 * setters can be called in any order. When floating, material is chosen only if the context
 * prefers it, otherwise the shadow look is used. Leaving floating mode turns off whichever look is
 * currently on. Overriding getMaterialTargetParent moves both looks, since the shadow target
 * delegates to it.
 */
package miuix.appcompat.app;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import miuix.core.util.MaterialSupport;

public class SearchModeStubView extends LinearLayout {
    /**
     * Null until one of the mask setters creates it; onDraw treats null as no mask.
     */
    public OverlayMask overlayMask;
    public SearchViewMaterialImpl materialImpl;
    public SearchViewShadowImpl shadowImpl;

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Painted after super.onDraw, which for a view group runs before its children are drawn.
        if (overlayMask != null) overlayMask.draw(canvas);
    }

    public void setFloatingMode(boolean isFloating) {
        if (isFloating) {
            // Floating turns on exactly one look here; the other is left as it was.
            if (MaterialSupport.isMaterialPreferred(getContext())) {
                setMaterialEnabled(true);
            } else {
                setMiShadowEnabled(true);
            }
        } else {
            // Both helpers are created even if never used, so the enabled checks below never see
            // null; each is switched off only when it is currently on.
            if (materialImpl == null) {
                materialImpl = new SearchViewMaterialImpl(getMaterialTargetParent());
            }
            if (materialImpl.enabled) setMaterialEnabled(false);

            if (shadowImpl == null) {
                shadowImpl = new SearchViewShadowImpl(getMiShadowTargetParent());
            }
            if (shadowImpl.enabled) setMiShadowEnabled(false);
        }
    }

    public void setMaskColor(int color) {
        if (overlayMask == null) overlayMask = new OverlayMask(this);
        // Only a real change marks the mask dirty and refreshes it, so repeating the same color
        // does no work.
        if (overlayMask.maskColor != color) {
            overlayMask.maskColor = color;
            overlayMask.maskChanged = true;
            overlayMask.refresh(false);
        }
    }

    public void setMaskExtraHeight(float extraHeight) {
        if (overlayMask == null) overlayMask = new OverlayMask(this);
        // Exact float comparison, so any different height, however small, triggers a refresh.
        if (overlayMask.extraHeight != extraHeight) {
            overlayMask.extraHeight = extraHeight;
            overlayMask.maskChanged = true;
            overlayMask.refresh(false);
        }
    }

    public ViewGroup getMaterialTargetParent() {
        // Precondition: the first child must be a ViewGroup; with no children getChildAt returns
        // null, and any other view type throws ClassCastException on the cast.
        return (ViewGroup) getChildAt(0);
    }

    public void setMaterialEnabled(boolean enabled) {
        if (materialImpl == null) {
            materialImpl = new SearchViewMaterialImpl(getMaterialTargetParent());
        }
        // Passes stateful as true, so outside night mode the background alpha fades instead of
        // jumping.
        materialImpl.setEnabled(enabled, true);
    }

    public ViewGroup getMiShadowTargetParent() {
        // Shares the material target, so both looks act on the same set of children.
        return getMaterialTargetParent();
    }

    public void setMiShadowEnabled(boolean enabled) {
        if (shadowImpl == null) {
            shadowImpl = new SearchViewShadowImpl(getMiShadowTargetParent());
        }
        shadowImpl.setEnabled(enabled, true);
    }

    public void setOverlayMaskConfig(@Nullable OverlayMaskConfig config) {
        if (overlayMask == null) overlayMask = new OverlayMask(this);
        overlayMask.config = config;
        // Without a config the mask falls back to its default color
        if (config != null) {
            overlayMask.maskColor = config.maskColor;
        } else {
            overlayMask.maskColor = overlayMask.defaultMaskColor;
        }
        // Marked dirty unconditionally, unlike the color and height setters, because the config
        // may differ even when the color does not.
        overlayMask.maskChanged = true;
        overlayMask.refresh(false);
    }

    public void setOverlayMaskEnabled(boolean enabled) {
        if (overlayMask == null) overlayMask = new OverlayMask(this);
        // Creates the mask on first use so enabling works before any color or config has been set.
        overlayMask.setEnabled(enabled);
    }

    public SearchModeStubView(@NonNull Context context) {
        super(context);
    }

    public SearchModeStubView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchModeStubView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SearchModeStubView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
