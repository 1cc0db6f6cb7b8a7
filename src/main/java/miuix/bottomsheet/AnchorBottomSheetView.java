/*
 * A FrameLayout that inflates the sheet layout into itself, clips it to rounded corners and can
 * draw a blurred material behind it. Mode 0 rounds only the top corners with the sheet radius, and
 * mode 1 rounds all four with the popup radius and turns on a shadow. On API 33 and later,
 * clipping uses an outline provider installed by setBottomSheetMode; earlier releases rebuild a
 * Path in onSizeChanged and clip to it in draw. When blur is supported, init creates the material
 * provider, current material and blur helper, and updateMaterial refreshes them on attach,
 * configuration change, theme-type change and material change. bottomSheetMode starts at -1, and a
 * size change with the Path in use throws until mode 0 or 1 is set.
 */
package miuix.bottomsheet;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.personalassistant.R;

import miuix.core.util.BlurProvider;
import miuix.core.util.BlurSupport;
import miuix.core.util.BlurUtils;
import miuix.core.util.DeviceUtils2;
import miuix.core.util.Material;
import miuix.core.util.ShadowUtils;
import miuix.theme.token.MaterialDayNightToken;
import miuix.theme.token.MaterialToken;
import miuix.view.BlurHelper;
import miuix.view.BlurTarget;
import miuix.view.ContentSurface;

import theme.ThemeUtils;

import tokens.ColorRole;
import tokens.ElevationLevel;
import tokens.MaterialShapeType;

public class AnchorBottomSheetView extends FrameLayout implements BlurTarget, ContentSurface {
    /**
     * Light and dark tokens built in the static block; init turns this into the default material
     * provider.
     */
    public static final MaterialDayNightToken MATERIAL_TOKEN;
    /**
     * Kept so a density change can re-read the radii and blur flag from the same attributes.
     */
    public AttributeSet attrs;
    /**
     * Outline for mode 0 with only the top corners rounded; created on first switch to that mode
     * and rebuilt on density change only if it already exists.
     */
    public BubbleClickListener bubbleOutline;
    public FrameLayout container;
    public View contentView;
    @Nullable
    public BlurHelper blurHelper;
    /**
     * Remembered so onFinishInflate can hide a handle that was disabled before the views were
     * found.
     */
    public boolean dragHandleEnabled = true;
    public View dragHandle;
    public View extraSpace;
    /**
     * Holds densityDpi, not the scale factor; onConfigurationChanged compares it to detect a
     * density change.
     */
    public float density;
    public int radius;
    /**
     * Eight corner x/y radii in Path order starting top-left and going clockwise; only the first
     * four are nonzero, so only the top corners round.
     */
    public float[] radii;
    public int popupModeRadius;
    /**
     * All eight entries equal popupModeRadius, so every corner rounds alike.
     */
    public float[] popupRadii;
    /**
     * -1 until set; 0 is the top-rounded sheet, 1 the fully rounded popup with shadow.
     */
    public int bottomSheetMode = -1;
    @Nullable
    public BlurProvider materialProvider;
    @Nullable
    public Material currentMaterial;
    /**
     * Outline for mode 1 with all corners rounded; same lazy creation and density rebuild as
     * bubbleOutline.
     */
    public PopupOutlineProvider closeOutline;
    /**
     * Zero or negative follows the theme's light flag; a positive value forces a day or night
     * material.
     */
    public int themeType;
    /**
     * True on API 33 and later, where clipping uses the outline instead of path.
     */
    public boolean useOutline;
    /**
     * Clip path for releases before API 33; null until the first size change.
     */
    public Path path;
    /**
     * Comes from the style attribute in initRadius and from applyBlur; it decides whether blur and
     * the material outline are actually applied.
     */
    public boolean supportBlur = false;

    @Nullable
    public ColorDrawable blurBackground;
    public Drawable background;
    public boolean fenceEnabled = true;

    /**
     * When true, onInterceptTouchEvent claims every gesture, so children receive no touch events.
     */
    public boolean interceptTouchEvent = false;

    /**
     * Without attributes, the radii come from dimension resources only and supportBlur stays
     * false, so init does not apply blur.
     */
    public AnchorBottomSheetView(@NonNull Context context) {
        super(context);
        init(context, (AttributeSet) null);
    }

    /**
     * Rounds all four corners of the view's full bounds with one radius.
     */
    public static final class PopupOutlineProvider extends ViewOutlineProvider {
        public final float radius;

        public PopupOutlineProvider(float f) {
            this.radius = f;
        }

        @Override // android.view.ViewOutlineProvider
        public final void getOutline(View view, Outline outline) {
            outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), this.radius);
        }
    }

    /**
     * Outline with rounded top corners and square bottom corners, built as a convex path.
     */
    public static final class BubbleClickListener extends ViewOutlineProvider {
        public final float radius;

        public BubbleClickListener(float f) {
            this.radius = f;
        }

        @Override // android.view.ViewOutlineProvider
        public final void getOutline(View view, Outline outline) {
            // A new Path per call, so the outline always matches the view's current width and
            // height.
            Path path = new Path();
            // Example: radius 24 gives 24 for the top-left and top-right x/y pairs and 0 for both
            // bottom corners.
            float[] fArr = {this.radius, this.radius, this.radius, this.radius, 0.0f, 0.0f, 0.0f, 0.0f};
            path.addRoundRect(new RectF(0, 0, view.getWidth(), view.getHeight()), fArr, Path.Direction.CW);
            outline.setConvexPath(path);
        }
    }

    @Override
    public final boolean isFenceEnabled() {
        return this.fenceEnabled;
    }

    @Override
    public final void applyBlur(boolean z) {
        this.supportBlur = z;
        if (this.blurHelper == null) {
            return;
        }
        this.blurHelper.applyBlur(z);
    }

    public AnchorBottomSheetView(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context, attributeSet);
    }

    public AnchorBottomSheetView(@NonNull Context context, @Nullable AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        init(context, attributeSet);
    }

    /**
     * Order matters: the fill flag decides the content's layout params, clipping and radii are set
     * before blur, and the blur setup reads supportBlur, which initRadius has just loaded.
     */
    public final void init(Context context, AttributeSet attributeSet) {
        boolean z;
        // Attribute index 2 is the fill-content flag; with null attributes only the default style
        // applies.
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, AttrIds.BOTTOM_SHEET_ATTRS, R.attr.anchorBottomSheetStyle, 0);
        boolean bFillContent = obtainStyledAttributes.getBoolean(2, false);
        obtainStyledAttributes.recycle();
        // Inflated without attaching so addView can supply its own layout params instead of the
        // layout's.
        View viewInflate = LayoutInflater.from(context).inflate(R.layout.miuix_bottom_sheet_view, this, false);
        this.contentView = viewInflate;
        if (bFillContent) {
            // -1 is MATCH_PARENT, so the content fills the height; -2 below is WRAP_CONTENT.
            addView(viewInflate, new FrameLayout.LayoutParams(-1, -1));
        } else {
            addView(viewInflate, new FrameLayout.LayoutParams(-1, -2));
        }
        // Clipping to the outline takes effect once setBottomSheetMode installs a provider on API
        // 33 and later.
        setClipToOutline(true);
        this.attrs = attributeSet;
        if (Build.VERSION.SDK_INT >= 33) {
            z = true;
        } else {
            z = false;
        }
        this.useOutline = z;
        this.density = context.getResources().getDisplayMetrics().densityDpi;
        initRadius(attributeSet);
        // When blur is unsupported, blurHelper stays null and every blur setter becomes a no-op.
        if (BlurSupport.isSupported()) {
            this.background = getBackground();
            // Falls back to light when the theme does not define the attribute.
            boolean zResolveBoolean = ThemeUtils.resolveBoolean(getContext(), com.miui.miuiwidget.R.attr.isLightTheme, true);
            this.materialProvider = BlurProvider.of(MATERIAL_TOKEN);
            BlurProvider blurProvider = this.materialProvider;
            if (blurProvider != null) {
                this.currentMaterial = blurProvider.materialFor(zResolveBoolean);
            }
            this.blurHelper = new BlurHelper(getContext(), this, false, false, new ShortcutStatsHelper(this));
            // The helper is flagged as blur-capable and enabled per the system blur setting, but
            // blur is only applied if the attribute-driven supportBlur is true.
            setSupportBlur(true);
            setEnableBlur(BlurSupport.isBlurEnabled(getContext()));
            this.blurHelper.applyBlur(this.supportBlur);
            Material material = this.currentMaterial;
            // The material's outline is applied only while blur is on; a material without one has
            // any outline cleared.
            if (material != null && this.supportBlur) {
                Material.MaterialOutline materialOutline = material.outline;
                if (materialOutline != null) {
                    BlurUtils.applyOutline(this, materialOutline);
                    return;
                } else {
                    BlurUtils.clearOutline(this);
                    return;
                }
            }
            return;
        }
        this.blurHelper = null;
    }

    /**
     * Resource dimensions are the defaults; attribute index 1 overrides the sheet radius, 3 the
     * popup radius, and 0 sets supportBlur, so a re-read on density change also resets supportBlur
     * to the attribute value.
     */
    public final void initRadius(AttributeSet attributeSet) {
        Resources resources = getResources();
        this.radius = resources.getDimensionPixelSize(R.dimen.miuix_bottom_sheet_radius);
        this.popupModeRadius = resources.getDimensionPixelSize(R.dimen.miuix_anchor_bottom_sheet_popup_radius);
        if (attributeSet != null) {
            TypedArray typedArrayObtainStyledAttributes = getContext().obtainStyledAttributes(attributeSet, AttrIds.BOTTOM_SHEET_ATTRS, R.attr.anchorBottomSheetStyle, 0);
            this.radius = typedArrayObtainStyledAttributes.getDimensionPixelSize(1, this.radius);
            this.popupModeRadius = typedArrayObtainStyledAttributes.getDimensionPixelSize(3, this.popupModeRadius);
            this.supportBlur = typedArrayObtainStyledAttributes.getBoolean(0, false);
            typedArrayObtainStyledAttributes.recycle();
        }
        int i = this.radius;
        // Example: radius 24 gives {24,24,24,24,0,0,0,0}, rounding the top corners only.
        this.radii = new float[]{i, i, i, i, 0.0f, 0.0f, 0.0f, 0.0f};
        int i2 = this.popupModeRadius;
        this.popupRadii = new float[]{i2, i2, i2, i2, i2, i2, i2, i2};
    }

    /**
     * Does nothing without a provider. Otherwise it picks the day or night material; a missing
     * material or disabled system blur turns blur off and clears the outline, and a usable one
     * re-enables blur and reapplies or clears the outline.
     */
    public final void updateMaterial() {
        boolean z;
        if (this.materialProvider != null) {
            boolean zBooleanValue = ThemeUtils.resolveBoolean(getContext(), com.miui.miuiwidget.R.attr.isLightTheme, true);
            // A positive theme type overrides the theme's light setting: 1 means light
            if (this.themeType > 0) {
                z = this.themeType == 1;
            } else {
                z = zBooleanValue;
            }
            this.currentMaterial = this.materialProvider.materialFor(z);
            // Either failure disables the helper as well as blur rendering, so no stale blur
            // remains.
            if (this.currentMaterial == null || !BlurSupport.isBlurEnabled(getContext())) {
                BlurHelper blurHelper = this.blurHelper;
                if (blurHelper != null) {
                    blurHelper.applyBlur(false);
                }
                setEnableBlur(false);
                BlurUtils.clearOutline(this);
                return;
            }
            setEnableBlur(true);
            // Blur is only redone when the material carries a blur color.
            if (this.blurHelper != null && this.currentMaterial.blurColor != null) {
                // A helper that never prepared needs a full applyBlur; a prepared one is just
                // reset and refreshed with the new material.
                if (!this.blurHelper.prepared && this.supportBlur) {
                    this.blurHelper.reset();
                    applyBlur(this.supportBlur);
                } else {
                    this.blurHelper.reset();
                    this.blurHelper.refresh();
                }
            }
            if (this.supportBlur) {
                Material.MaterialOutline materialOutline = this.currentMaterial.outline;
                if (materialOutline != null) {
                    BlurUtils.applyOutline(this, materialOutline);
                    return;
                } else {
                    BlurUtils.clearOutline(this);
                    return;
                }
            }
            return;
        }
    }

    @Override // android.view.View
    public final void onFinishInflate() {
        super.onFinishInflate();
        this.container = (FrameLayout) findViewById(R.id.miuix_bottom_sheet_container_view);
        this.dragHandle = findViewById(R.id.drag_handle_container_view);
        this.extraSpace = findViewById(R.id.extra_space_height_view);
        // 8 is GONE, so a handle disabled earlier takes no layout space.
        if (!this.dragHandleEnabled && this.dragHandle != null) {
            this.dragHandle.setVisibility(8);
        }
    }

    @Override // android.view.View
    public final void onSizeChanged(int i, int i2, int i3, int i4) {
        super.onSizeChanged(i, i2, i3, i4);
        if (this.useOutline) {
            return;
        }
        if (this.path == null) {
            this.path = new Path();
        }
        int i5 = this.bottomSheetMode;
        if (i5 == 0) {
            // The path is reset before adding, or shapes from earlier sizes would accumulate.
            this.path.reset();
            this.path.addRoundRect(new RectF(0.0f, 0.0f, i, i2), this.radii, Path.Direction.CW);
        } else {
            if (i5 == 1) {
                this.path.reset();
                this.path.addRoundRect(new RectF(0.0f, 0.0f, i, i2), this.popupRadii, Path.Direction.CW);
                return;
            }
            throw new IllegalArgumentException("Unexpected bottom sheet mode: " + this.bottomSheetMode);
        }
    }

    @Override // android.view.View
    public final void draw(Canvas canvas) {
        if (this.useOutline) {
            super.draw(canvas);
        } else if (this.path == null) {
            super.draw(canvas);
        } else {
            canvas.save();
            canvas.clipPath(this.path);
            super.draw(canvas);
            canvas.restore();
        }
    }

    @Override // android.view.ViewGroup
    public final boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        return this.interceptTouchEvent;
    }

    public View getContentView() {
        return this.contentView;
    }

    @Override // android.view.View
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        float f = configuration.densityDpi;
        if (f != this.density) {
            this.density = f;
            initRadius(this.attrs);
            if (this.bubbleOutline != null) {
                this.bubbleOutline = new BubbleClickListener(this.radius);
                if (this.bottomSheetMode == 0) {
                    setOutlineProvider(this.bubbleOutline);
                }
            }
            if (this.closeOutline != null) {
                this.closeOutline = new PopupOutlineProvider(this.popupModeRadius);
                if (this.bottomSheetMode == 1) {
                    setOutlineProvider(this.closeOutline);
                }
            }
        }
        updateMaterial();
    }

    @Override // android.view.View
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateMaterial();
    }

    public int getPopupModeRadius() {
        return this.popupModeRadius;
    }

    public void setMaterial(MaterialToken materialToken) {
        setMaterial(BlurProvider.of(new MaterialDayNightToken(materialToken)));
    }

    /**
     * Stored so a handle found later by onFinishInflate respects it; 0 is VISIBLE and 8 is GONE.
     */
    public void setDragHandleViewEnabled(boolean z) {
        this.dragHandleEnabled = z;
        if (this.dragHandle != null) {
            this.dragHandle.setVisibility(z ? 0 : 8);
        }
    }

    /**
     * Returns 0 when the view is absent or GONE; otherwise the measured height, which is valid
     * only after a measure pass.
     */
    public int getExtraHeight() {
        if (this.extraSpace == null || this.extraSpace.getVisibility() == 8) {
            return 0;
        }
        return this.extraSpace.getMeasuredHeight();
    }

    /**
     * The same mode is a no-op. The shadow follows mode 1 first. Before API 33 an existing path is
     * rebuilt at the current size and redrawn; later releases install the matching outline
     * provider, created on first use, and an unknown mode throws after the field and shadow have
     * already changed.
     */
    public void setBottomSheetMode(@AnchorBottomSheetModeConfig int i) {
        if (this.bottomSheetMode != i) {
            this.bottomSheetMode = i;
            setShadowEnabled(i == 1);
            if (!this.useOutline) {
                if (this.path != null) {
                    onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
                }
                invalidate();
                return;
            }
            if (this.bottomSheetMode == 0) {
                if (this.bubbleOutline == null) {
                    this.bubbleOutline = new BubbleClickListener(this.radius);
                }
                setOutlineProvider(this.bubbleOutline);
                return;
            }
            if (this.bottomSheetMode != 1) {
                throw new IllegalArgumentException("Unexpected bottom sheet mode: " + i);
            }
            if (this.closeOutline == null) {
                this.closeOutline = new PopupOutlineProvider(this.popupModeRadius);
            }
            setOutlineProvider(this.closeOutline);
        }
    }

    public void setFenceEnabled(boolean z) {
        this.fenceEnabled = z;
    }

    public void setInterceptTouchEvent(boolean z) {
        this.interceptTouchEvent = z;
    }

    /**
     * Uses the popup shadow shape when ShadowUtils is supported; otherwise falls back to a 5dp
     * elevation, or 0 to remove it.
     */
    public void setShadowEnabled(boolean z) {
        if (ShadowUtils.supported) {
            if (z) {
                MaterialShapeType shadow = MaterialShapeType.POPUP_SHADOW;
                ShadowUtils.apply(this, shadow.shape, 0, shadow.inset, shadow.padding);
                return;
            } else {
                ShadowUtils.reset(this);
                return;
            }
        }
        if (z) {
            setElevation(DeviceUtils2.dpToPx(getContext(), 5.0f));
        } else {
            setElevation(DeviceUtils2.dpToPx(getContext(), 0.0f));
        }
    }

    public void setEnableBlur(boolean z) {
        if (this.blurHelper == null) {
            return;
        }
        this.blurHelper.setEnabled(z);
    }

    /**
     * Only affects an existing helper; enabling also creates a fully transparent ColorDrawable.
     */
    public void setSupportBlur(boolean z) {
        if (this.blurHelper != null) {
            this.blurHelper.supportBlur = z;
            if (z) {
                this.blurBackground = new ColorDrawable(0);
            }
        }
    }

    public int getThemeType() {
        return this.themeType;
    }

    /**
     * Only a real change triggers updateMaterial, so repeating the same value costs nothing.
     */
    public void setThemeType(int i) {
        if (this.themeType != i) {
            this.themeType = i;
            updateMaterial();
        }
    }

    public void setExtraHeightEnabled(boolean z) {
        if (this.extraSpace != null) {
            if (z) {
                this.extraSpace.setVisibility(0);
            } else {
                this.extraSpace.setVisibility(8);
            }
        }
    }

    /**
     * Only stores the value: popupRadii and an existing closeOutline keep the old radius, a
     * closeOutline created afterwards uses it, and a density change reloads it from resources.
     */
    public void setPopupModeRadius(int i) {
        this.popupModeRadius = i;
    }

    /**
     * Each setMaterial overload wraps its argument into a BlurProvider and funnels into the
     * BlurProvider overload.
     */
    public void setMaterial(MaterialDayNightToken materialDayNightToken) {
        setMaterial(BlurProvider.of(materialDayNightToken));
    }

    public void setMaterial(@Nullable Material material) {
        setMaterial(new BlurProvider(material));
    }

    /**
     * The provider is stored first, so with no blur-capable helper it still takes effect on the
     * next updateMaterial. A null provider switches blur off and clears the outline; otherwise the
     * material is refreshed at once.
     */
    public void setMaterial(@Nullable BlurProvider blurProvider) {
        this.materialProvider = blurProvider;
        if (this.blurHelper == null || !this.blurHelper.supportBlur) {
            return;
        }
        if (blurProvider == null) {
            this.materialProvider = null;
            if (this.blurHelper != null) {
                this.blurHelper.applyBlur(false);
            }
            BlurUtils.clearOutline(this);
            return;
        }
        this.materialProvider = blurProvider;
        updateMaterial();
    }

    @Nullable
    public Material getCurrentMaterial() {
        return this.currentMaterial;
    }

    @Nullable
    public BlurProvider getMaterial() {
        return this.materialProvider;
    }

    static {
        // The light and dark tokens share the same name and differ only in variant, color role and
        // elevation level.
        MaterialToken.Builder lightBuilder = new MaterialToken.Builder(10, "anchor-bottomsheet-default", "light");
        lightBuilder.setColorRole(ColorRole.ANCHOR_SHEET_LIGHT);
        lightBuilder.useDefaultShape();
        lightBuilder.setElevationLevel(ElevationLevel.ANCHOR_SHEET_LIGHT);
        MaterialToken lightToken = lightBuilder.token;
        MaterialToken.Builder darkBuilder = new MaterialToken.Builder(10, "anchor-bottomsheet-default", "dark");
        darkBuilder.setColorRole(ColorRole.ANCHOR_SHEET_DARK);
        darkBuilder.useDefaultShape();
        darkBuilder.setElevationLevel(ElevationLevel.ANCHOR_SHEET_DARK);
        MaterialToken darkToken = darkBuilder.token;
        MATERIAL_TOKEN = new MaterialDayNightToken(lightToken, darkToken);
    }
}
