/*
 * Floating widget menu that is added into a given parent view and shows a rounded container of
 * menu items. The constructor inflates the layout and builds the items from a launcher metadata
 * flag. On attach, a device blur setting decides whether the container gets blur and blend colors
 * or a solid color with elevation. Hiding either removes the view at once or starts a
 * scale-and-fade animation whose listener receives this menu. Configuration changes are checked
 * against a private copy of the last configuration, which decides whether items refresh and
 * whether hiding is forced.
 */
package com.miui.personalassistant.homepage.shortcut;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.miui.personalassistant.R;
import com.miui.personalassistant.homepage.utils.BlurUtils;
import com.miui.personalassistant.utils.AppLog;
import com.miui.personalassistant.utils.DeviceUtils;
import com.miui.personalassistant.utils.RadiusOutlineProvider;
import com.miui.personalassistant.utils.ReflectUtils;

import java.util.ArrayList;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.property.ViewProperty;
import miuix.animation.utils.EaseManager;

public class WidgetMenu extends FrameLayout implements View.OnClickListener {
    public static final int NO_FLAG;
    /**
     * Cleared whenever hide gets past its attachment check.
     */
    public View activeView;
    /**
     * Private copy of the last seen configuration; onConfigurationChanged diffs against it and
     * then overwrites it with setTo.
     */
    public final Configuration configuration;
    public final int disappearThreshold;
    /**
     * The only parent the menu counts as attached to; isAttachedToParent and removeFromParent both
     * use it.
     */
    public final ViewGroup parentView;
    public final MenuItemContainer itemContainer;
    // Stays null when the launcher package cannot be found
    public ArrayList<WidgetMenuItem> widgetMenuItems;
    public float lastY = 0.0f;
    public float lastX = 0.0f;
    public final ArrayList itemBuffer = new ArrayList();
    public int uiMode = 0;

    static {
        NO_FLAG = 0;
    }

    public WidgetMenu(@NonNull Context context, View view) {
        super(context);
        this.parentView = (ViewGroup) view;
        LayoutInflater.from(context).inflate(R.layout.pa_layout_widget_menu, this);
        this.itemContainer = (MenuItemContainer) findViewById(R.id.menu_content_view);
        try {
            // The launcher's synShortcut metadata flag, default false, is passed to
            // WidgetMenuItem.createItems. If the package lookup fails, the exception is only
            // logged and the item list stays null, which both later uses check.
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo("com.miui.home", PackageManager.GET_META_DATA);
            this.widgetMenuItems = WidgetMenuItem.createItems(this, applicationInfo.metaData.getBoolean("synShortcut", false));
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("WidgetMenu", "Package not found: " + e);
        }
        Resources resources = getResources();
        this.disappearThreshold = resources.getDimensionPixelOffset(R.dimen.pa_widget_menu_disappear_threshold);
        int dimensionPixelSize = resources.getDimensionPixelSize(R.dimen.pa_widget_menu_content_padding);
        setPadding(dimensionPixelSize, dimensionPixelSize, dimensionPixelSize, dimensionPixelSize);
        // With clipToPadding off, children may draw into the equal padding set above instead of
        // being clipped at it.
        setClipToPadding(false);
        this.itemContainer.setClipToOutline(true);
        // Clipping to the outline from the radius provider gives the container rounded corners.
        this.itemContainer.setOutlineProvider(new RadiusOutlineProvider(resources.getDimensionPixelSize(R.dimen.pa_widget_menu_radius)));
        // Copied, so later setTo calls change only this snapshot and not the context's own
        // configuration.
        this.configuration = new Configuration(context.getResources().getConfiguration());
        this.uiMode = Resources.getSystem().getConfiguration().uiMode;
        setOnClickListener(this);
    }

    public final void hide(boolean forceHide) {
        // Returns early unless the menu is currently a child of parentView, so a second hide after
        // removal stops here.
        if (!isAttachedToParent()) {
            return;
        }
        Log.i("WidgetMenu", androidx.emoji2.text.l_2.b("hide: isForceHide = ", forceHide));
        if (forceHide) {
            removeFromParent();
        } else {
            // Animates only while the container still has scale; both scale axes and alpha go to
            // 0. With scale already at 0 there is nothing to animate, so the view is removed
            // directly.
            if (getItemContainer().getScaleX() > 0.0f) {
                Folme.useAt(getItemContainer()).state().setup("hide")
                        .add(ViewProperty.SCALE_X, 0.0f)
                        .add(ViewProperty.SCALE_Y, 0.0f)
                        .add(ViewProperty.ALPHA, 0.0f)
                        .to("hide", new AnimConfig[]{new AnimConfig()
                                .setEase(EaseManager.getStyle(-2, new float[]{0.95f, 0.35f}))
                                .enableStartImmediately(true)
                                .addListeners(new HideAnimationListener(this))});
            } else if (isAttachedToParent()) {
                removeFromParent();
            }

            // If the container is already partly faded and the menu is still attached, it is
            // removed right away rather than waiting on the animation.
            if (this.itemContainer.getAlpha() < 1.0f && isAttachedToParent()) {
                removeFromParent();
            }
        }
        this.activeView = null;
    }

    public final void removeFromParent() {
        // The container's tag is reset before the menu leaves parentView.
        this.itemContainer.setTag(null);
        this.parentView.removeView(this);
    }

    public final boolean isAttachedToParent() {
        // Identity check against parentView, so being the child of any other parent counts as not
        // attached.
        return getParent() == this.parentView;
    }

    public MenuItemContainer getItemContainer() {
        return this.itemContainer;
    }

    @Override // android.view.ViewGroup, android.view.View
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The same blur flag is first passed to each item through MenuItemAttachAction, when the
        // list exists.
        boolean blurEnabled = DeviceUtils.isBlurEnabled(getContext());
        if (this.widgetMenuItems != null) {
            this.widgetMenuItems.forEach(new MenuItemAttachAction(blurEnabled));
        }
        LinearLayout container = this.itemContainer;
        if (blurEnabled) {
            // Background and elevation are dropped so the blur and blend colors set next define
            // the container's look.
            container.setBackground(null);
            container.setElevation(0.0f);
            setContainerBlur();
            setViewBlur();
        } else {
            // Fallback path: the blend color is cleared by reflection, and blur mode and radius
            // are zeroed on this frame and on the container. A solid color and the dp_8 elevation
            // then take their place.
            ReflectUtils.callMethod(View.class, this, "clearMiBackgroundBlendColor", Void.TYPE, new Class[0]);
            BlurUtils.setBackgroundBlurMode(0, this);
            BlurUtils.setBackgroundBlurRadius(0, this);
            BlurUtils.setBlurEnabled(this, false);
            BlurUtils.setBackgroundBlurMode(0, container);
            BlurUtils.setBlendColors(container, null);
            container.setBackgroundColor(getContext().getColor(R.color.pa_widget_menu_bg_color));
            container.setElevation(getResources().getDimensionPixelOffset(R.dimen.dp_8));
        }
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // A click on the menu frame itself runs the animated hide.
        hide(false);
    }

    @Override // android.view.View
    public final void onConfigurationChanged(Configuration configuration) {
        Configuration configuration2 = this.configuration;
        AppLog.log("WidgetMenu", "onConfigurationChanged() mConfiguration=" + configuration2);
        // 512 is Configuration.CONFIG_UI_MODE, so items refresh through MenuItemConfigAction only
        // when the UI mode changed.
        if ((configuration.diff(configuration2) & 512) != 0 && this.widgetMenuItems != null) {
            this.widgetMenuItems.forEach(new MenuItemConfigAction());
        }
        // A change in screenWidthDp or screenHeightDp forces immediate removal. For example, a
        // rotation from 392x851 to 851x392 dp removes the menu at once, while a night-mode switch
        // at the same size runs the animated hide.
        hide(configuration2 != null && (configuration2.screenWidthDp != configuration.screenWidthDp || configuration2.screenHeightDp != configuration.screenHeightDp));
        // The snapshot is updated last so the diff and size checks above compare against the
        // previous state.
        configuration2.setTo(configuration);
    }

    @Override // android.view.View
    public final boolean onTouchEvent(MotionEvent event) {
        // Down events are only logged; handling stays with the View default, which also delivers
        // the click.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Log.i("WidgetMenu", "action=ACTION_DOWN");
        }
        return super.onTouchEvent(event);
    }

    public void setContainerBlur() {
        // Background blur is set on this frame with the pa_home_head_blur_radius dimension; the
        // container's view blur is set separately in setViewBlur.
        BlurUtils.setBackgroundBlurMode(1, this);
        BlurUtils.setViewBlurMode(0, this);
        BlurUtils.setBlurEnabled(this, true);
        BlurUtils.setBackgroundBlurRadius(getContext().getResources().getDimensionPixelSize(R.dimen.pa_home_head_blur_radius), this);
    }

    public void setViewBlendColors() {
        ArrayList arrayList = new ArrayList();
        LinearLayout container = this.itemContainer;
        int color = container.getContext().getColor(R.color.pa_widget_menu_blur_color_mod_100);
        int color2 = container.getContext().getColor(R.color.pa_widget_menu_blur_color_mod_106);
        int color3 = container.getContext().getColor(R.color.pa_widget_menu_bg_color_mod_3);
        // Each Point carries a color in x and the number from its resource name in y; the list
        // order 106, 100, 3 is the order handed to BlurUtils.
        arrayList.add(new Point(color2, 106));
        arrayList.add(new Point(color, 100));
        arrayList.add(new Point(color3, 3));
        BlurUtils.setBlendColors(container, arrayList);
    }

    public void setViewBlur() {
        // The view blur mode goes on the container before its blend colors are applied.
        BlurUtils.setViewBlurMode(1, this.itemContainer);
        setViewBlendColors();
    }
}
