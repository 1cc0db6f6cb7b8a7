/*
 * Shows a small popup with edit and remove buttons over a card inside a parent layout, and hides
 * it again. show2 stores the anchor card and remove callback, decides which buttons appear,
 * attaches the menu across the whole parent, then on the next frame places the content centered on
 * the card, either below or above it, and animates it in. A tap runs the edit page or the callback
 * and then hide, which animates out and clears the anchor and callback. Drags reported through
 * onMove, and a UI mode change, also hide the menu.
 */
package com.miui.personalassistant.homepage.cell.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import b.z.f_2;

import com.miui.personalassistant.R;
import com.miui.personalassistant.base.cell.CellItemView;
import com.miui.personalassistant.common.DeviceUtils;
import com.miui.personalassistant.common.Logger;
import com.miui.personalassistant.common.RoundOutlineProvider;
import com.miui.personalassistant.editor.cell.host.WidgetMenuHost;
import com.miui.personalassistant.editor.cell.listener.MenuHideListener;
import com.miui.personalassistant.editor.cell.listener.MenuShowListener;
import com.miui.personalassistant.tracking.WidgetMenuTracker;
import com.miui.personalassistant.utils.NavBarHelper;
import com.miui.personalassistant.widget.WidgetConfigBridgeActivity;
import com.miui.personalassistant.widget.entity.ItemInfo;
import com.miui.personalassistant.widget.iteminfo.AppWidgetItemInfo;

import h.b.b.e_2;
import h.b.d_2;
import h.b.f.A;
import h.b.h.c_2;

public class WidgetMenu extends FrameLayout implements View.OnClickListener {
    public static int DISPLAY_MODE_SINGLE = 1;
    public static int DISPLAY_MODE_DOUBLE = 2;
    /**
     * Total drag distance in pixels that onMove tolerates before hiding the menu.
     */
    public final int dismissThreshold;
    public final ViewGroup parentLayout;
    public Context mContext;

    /**
     * Private copy of the configuration, diffed against each new configuration in
     * onConfigurationChanged.
     */
    public Configuration configuration;
    public WidgetMenuHost.RemoveCallback callback;
    public View anchorView;

    public TextView editView;
    public TextView removeView;
    public View menuContentView;

    /**
     * Despite the names, these hold the summed absolute movement since the last dismissal, not a
     * touch position.
     */
    public float touchDownX;
    public float touchDownY;
    /**
     * Reused buffer for this view's screen position in the positioning pass.
     */
    public int[] location = new int[2];

    /**
     * Mode cached at construction; show2 re-themes the buttons when DeviceUtils.displayMode no
     * longer matches it.
     */
    public int displayMode;
    public int paddingSingleOuter;
    public int paddingDoubleOuter;
    public int paddingInner;
    public int paddingVertical;

    public WidgetMenu(@NonNull Context context, View parentLayout) {
        super(context);
        mContext = context;
        this.parentLayout = ((ViewGroup) parentLayout);
        LayoutInflater.from(context).inflate(R.layout.pa_layout_widget_menu, this);
        menuContentView = findViewById(R.id.menu_content_view);
        editView = menuContentView.findViewById(R.id.menu_edit);
        editView.setOnClickListener(this);
        removeView = menuContentView.findViewById(R.id.menu_remove);
        removeView.setOnClickListener(this);

        Resources resources = getResources();
        dismissThreshold = resources.getDimensionPixelOffset(R.dimen.pa_widget_menu_disappear_threshold);
        int padding = resources.getDimensionPixelSize(R.dimen.pa_widget_menu_content_padding);
        setPadding(padding, padding, padding, padding);

        menuContentView.setClipToOutline(true);
        menuContentView.setOutlineProvider(new RoundOutlineProvider(resources.getDimensionPixelSize(R.dimen.pa_widget_menu_radius)));

        // Copied so later changes to the live configuration do not alter the baseline used for
        // diffing.
        configuration = new Configuration(mContext.getResources().getConfiguration());
        displayMode = DeviceUtils.displayMode;
        paddingSingleOuter = resources.getDimensionPixelOffset(R.dimen.pa_widget_menu_padding_single_outer);
        paddingDoubleOuter = resources.getDimensionPixelOffset(R.dimen.pa_widget_menu_padding_double_outer);
        paddingInner = resources.getDimensionPixelOffset(R.dimen.pa_widget_menu_padding_inner);
        paddingVertical = resources.getDimensionPixelOffset(R.dimen.pa_widget_menu_content_padding_vertical);
    }

    public static TextView getEditView(WidgetMenu menu) {
        return menu.editView;
    }

    public static TextView getRemoveView(WidgetMenu menu) {
        return menu.removeView;
    }

    /**
     * Does nothing while already attached, so a second call cannot add the view twice.
     */
    public void show2(Bitmap thumbnail, View anchorView, WidgetMenuHost.RemoveCallback callback) {
        if (isShowing()) {
            Logger.info("WidgetMenu", "Menu is showing");
            return;
        }
        // Taps on the full-screen background reach onClick with v as this menu; that matches
        // neither button, so they only hide the menu.
        setOnClickListener(this);
        int displayMode = DeviceUtils.displayMode;
        if (this.displayMode != displayMode) {
            Logger.warn("WidgetMenu", "show()  ModeChanged");
            this.displayMode = displayMode;
            updateTheme();
        }

        this.anchorView = anchorView;
        this.callback = callback;

        // For anchors that are not CellItemView, the edit button keeps whatever visibility it had
        // from the previous show.
        if (anchorView instanceof CellItemView) {
            editView.setVisibility(canEdit((CellItemView) anchorView) ? View.VISIBLE : View.GONE);
        }

        if (!DeviceUtils.isRemoveMenuHidden) {
            removeView.setVisibility(View.VISIBLE);
        } else {
            removeView.setVisibility(View.GONE);
            // With both buttons gone nothing is shown, although the anchor and callback set above
            // stay stored.
            if (editView.getVisibility() == View.GONE){
                return;
            }
        }

        // Two buttons get the outer padding on their outside edges and the inner padding where
        // they meet; a lone remove button gets the single outer padding on both sides.
        if (editView.getVisibility() == View.VISIBLE) {
            editView.setPadding(paddingDoubleOuter, paddingVertical, paddingInner, paddingVertical);
            removeView.setPadding(paddingInner, paddingVertical, paddingDoubleOuter, paddingVertical);
        } else {
            removeView.setPadding(paddingSingleOuter, paddingVertical, paddingSingleOuter, paddingVertical);
        }

        // Content starts invisible and collapsed so nothing flashes at its default position before
        // the posted layout runs.
        menuContentView.setAlpha(0);
        menuContentView.setScaleX(0);
        menuContentView.setScaleY(0);
        parentLayout.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Posted because the content width and height are only known after the first layout pass;
        // the null check skips positioning if hide ran first.
        post(() -> {
            if (this.anchorView == null) {
                return;
            }
            getLocationOnScreen(location);
            Rect rect = new Rect();
            this.anchorView.getGlobalVisibleRect(rect);
            int width = menuContentView.getWidth();
            int height = menuContentView.getHeight();

            // Horizontal centering over the card: for a card at left 100, width 200, menu width
            // 120 and menu origin 0, left = 100 + 100 - 60 = 140 and right = 260.
            int left = rect.left - location[0];
            int top = rect.top - location[1];
            int offset = rect.width() / 2;
            left += offset;
            left -= (width / 2);

            int right = left + width;
            top -= height;

            // Scaling pivots on the horizontal center; the vertical pivot is set below to the edge
            // nearest the card.
            menuContentView.setPivotX(width >> 1);
            NavBarHelper helper = NavBarHelper.getInstance(mContext);
            helper.update();
            int mNavHeight = helper.navBarHeight;
            int margin = mContext.getResources().getDimensionPixelSize(R.dimen.pa_widget_menu_margin_card);
            int overlayHeight = f_2.h;
            // Show the menu below the card when it fits above the navigation bar, otherwise above it
            if (rect.bottom + overlayHeight + mNavHeight < location[1] + getHeight() - height) {
                // Net effect: top = card bottom relative to the menu, minus overlayHeight, plus
                // margin; growth starts from the top edge.
                top += rect.height();
                top += height;
                top -= overlayHeight;
                top += margin;
                menuContentView.setPivotY(0);
            } else {
                // Net effect: top = card top minus menu height, plus overlayHeight, minus margin;
                // growth starts from the bottom edge.
                top += overlayHeight;
                top -= margin;
                menuContentView.setPivotY(height);
            }

            int bottom = top + height;
            // Laid out directly rather than through layout params, so it takes effect for this
            // frame only.
            menuContentView.layout(left, top, right, bottom);

            // Animates the content to its shown state on three properties set to 1;
            // MenuShowListener gets the animation callbacks.
            h.b.a.a_2 anim = new h.b.a.a_2(false).setEase(c_2.b(-2, 0.8f, 0.25f)).addListeners(new MenuShowListener(this));
            e_2 stateShow = (e_2) ((d_2.a_2) d_2.a(menuContentView)).c();
            stateShow.b.b("show");
            stateShow.a(A.c_4, 1.0f);
            stateShow.a(A.d, 1.0f);
            stateShow.a(A.l, 1.0f);
            stateShow.b("show", anim);
        });
    }

    public final void updateTheme() {
        editView.setTextColor(mContext.getColor(R.color.pa_widget_menu_text_color));
        editView.setBackground(mContext.getDrawable(R.drawable.pa_selector_widget_menu_item));
        editView.setCompoundDrawablesWithIntrinsicBounds(null,
                mContext.getDrawable(R.drawable.pa_ic_widget_menu_edit), null, null);
        removeView.setTextColor(mContext.getColor(R.color.pa_widget_menu_text_color));
        removeView.setBackground(mContext.getDrawable(R.drawable.pa_selector_widget_menu_item));
        removeView.setCompoundDrawablesWithIntrinsicBounds(null,
                mContext.getDrawable(R.drawable.pa_ic_widget_menu_remove), null, null);
    }

    /**
     * Edit and remove clicks are reported to WidgetMenuTracker only when the anchor supplies
     * ItemInfo; every click path ends in hide.
     */
    @Override
    public void onClick(View v) {
        ItemInfo itemInfo = null;
        View view = anchorView;
        if (view instanceof CellItemView) {
            itemInfo = ((CellItemView) view).getItemInfo();
        }

        if (v == removeView) {
            if (callback != null) {
                if (itemInfo != null) {
                    WidgetMenuTracker.trackMenuClick(itemInfo, DISPLAY_MODE_DOUBLE);
                }
                // The remove callback runs before hide, since hide clears the callback.
                callback.onRemove();
            }
        } else if (v == editView) {
            if (itemInfo != null) {
                WidgetMenuTracker.trackMenuClick(itemInfo, DISPLAY_MODE_SINGLE);
            }
            if (view instanceof CellItemView) {
                openEditPage((CellItemView) view);
            }
        }
        hide();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        android.util.Log.d("WidgetMenu", "onConfigurationChanged() mConfiguration=" + configuration);
        // Only a UI mode difference matters here: the open menu is hidden and the buttons reload
        // their colors and drawables.
        int diff = newConfig.diff(configuration);
        if ((diff & ActivityInfo.CONFIG_UI_MODE) != 0) {
            hide();
            updateTheme();
        }
        // Updates the baseline so the next diff compares against the latest configuration.
        configuration.setTo(newConfig);
    }

    /**
     * Attachment to parentLayout is what counts as showing; show2 and hide test this.
     */
    public boolean isShowing() {
        return this.getParent() == parentLayout;
    }

    /**
     * Prefers the card's edit URI; otherwise only a reconfigurable app widget opens the
     * configuration bridge, and any other card does nothing.
     */
    public void openEditPage(CellItemView view) {
        try {
            if (!TextUtils.isEmpty(view.getEditUri())) {
                getContext().startActivity(((CellItemView) anchorView).getEditIntent());
            } else {
                ItemInfo itemInfo = view.getItemInfo();
                if (itemInfo instanceof AppWidgetItemInfo) {
                    AppWidgetItemInfo wInfo = (AppWidgetItemInfo) itemInfo;
                    if (wInfo.isReconfigurable()) {
                        Intent intent = WidgetConfigBridgeActivity.createIntent(mContext, 2048, wInfo.appWidgetId, null);
                        getContext().startActivity(intent);
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("WidgetMenu", "open edit page error", e);
        }
    }

    public void hide() {
        if (!isShowing()) {
            return;
        }

        // Cleared first so background taps during the hide animation cannot call hide again.
        setOnClickListener(null);
        h.b.a.a_2 listener = new h.b.a.a_2(false)
                .setEase(c_2.b(-2, 0.9f, 0.15f))
                .addListeners(new MenuHideListener(this));

        e_2 stateHide = (e_2) ((d_2.a_2) d_2.a(menuContentView)).c();
        stateHide.b.b("hide");
        stateHide.a(A.c_4, 0.0f);
        stateHide.a(A.d, 0.0f);
        stateHide.a(A.l, 0.0f);
        stateHide.b("hide", listener);

        // When the content is not yet fully opaque, as when hide arrives mid show animation, the
        // menu is detached immediately.
        if (menuContentView.getAlpha() < 1 && isShowing()) {
            parentLayout.removeView(this);
        }

        // Cleared so a pending show2 layout pass returns early and later clicks find no anchor.
        this.anchorView = null;
        this.callback = null;
    }

    /**
     * Detaches without the animation or the clearing of anchor and callback done in hide.
     */
    public static void removeFromParent(WidgetMenu menu) {
        menu.parentLayout.removeView(menu);
    }

    public void onMove(float deltaX, float deltaY) {
        if (!isShowing()) {
            return;
        }

        // Absolute values add up, so back-and-forth movement still counts: deltas of 30 and 40
        // give a distance of 50, which hides the menu if the threshold is below that.
        touchDownX += Math.abs(deltaX);
        touchDownY += Math.abs(deltaY);
        if (Math.hypot(touchDownX, touchDownY) > dismissThreshold) {
            this.touchDownX = 0;
            this.touchDownY = 0;
            hide();
        }
    }

    /**
     * Returns true exactly in the cases where openEditPage would start an activity, which decides
     * the edit button's visibility.
     */
    public boolean canEdit(CellItemView cellItemView) {
        if (!TextUtils.isEmpty(cellItemView.getEditUri())) {
            return true;
        }
        ItemInfo itemInfo = cellItemView.getItemInfo();
        if (itemInfo instanceof AppWidgetItemInfo) {
            return ((AppWidgetItemInfo) itemInfo).isReconfigurable();
        }
        return false;
    }
}
