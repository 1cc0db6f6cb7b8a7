/*
 * Fills one of two item slots of an express-delivery widget in a RemoteViews with an icon, title,
 * detail line and coloured state badge for one ExpressEntry. bindRemoteViews is the entry point
 * and calls the four private binders. Each binder picks its view ids from the static arrays using
 * the slot index. The widgetStyle fixed at construction chooses the detail text and icon size:
 * style 2 uses the list layout and any other value uses the 2x2 layout.
 */
package com.miui.personalassistant.service.express.widget.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.miui.personalassistant.R;
import com.miui.personalassistant.service.express.bean.ExpressEntry;
import com.miui.personalassistant.service.express.bean.ExpressState;

import app.image.ImageUtil;

import app.preset.PresetUtil;

public class ExpressWidgetViewBinder {
    private static final String TAG = "ExpressWidgetViewBinder";

    /**
     * Each array holds one view id per slot, slot 0 first. A single index picks the matching row
     * across all five arrays, so any index other than 0 or 1 throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final int[] EXPRESS_ITEM_FLAG_STATE_BG = new int[]{
            R.id.express_item_1_flag,
            R.id.express_item_2_flag
    };

    private static final int[] EXPRESS_ITEM_FLAG_STATE = new int[]{
            R.id.express_item_1_flag_state,
            R.id.express_item_2_flag_state
    };
    private static final int[] EXPRESS_ITEM_ICON = new int[]{
            R.id.express_item_1_icon,
            R.id.express_item_2_icon
    };
    private static final int[] EXPRESS_ITEM_TITLE = new int[]{
            R.id.express_item_1_title,
            R.id.express_item_2_title
    };

    private static final int[] ITEM_SUBTITLE = new int[]{
            R.id.express_item_1_subtitle,
            R.id.express_item_2_subtitle
    };
    /**
     * 2 selects the list layout and any other value the 2x2 layout; it changes both the detail
     * text and the icon dimensions.
     */
    private final int widgetStyle;


    public ExpressWidgetViewBinder(int widgetStyle) {
        this.widgetStyle = widgetStyle;
    }

    /**
     * Style 2 shows the latest tracking detail. When that is null or empty, it shows the list
     * description string followed by the full order number instead.
     */
    private void bindDetail(Context context, RemoteViews rv, ExpressEntry data, int index) {
        int viewId = ITEM_SUBTITLE[index];

        if (widgetStyle == 2) {
            if (TextUtils.isEmpty(data.getLatestDetail())) {
                rv.setTextViewText(viewId, context.getString(R.string.pa_express_widget_list_item_desc) + data.getOrderNumber());
            } else {
                rv.setTextViewText(viewId, data.getLatestDetail());
            }
        } else {
            // The order number must be non-null on this path. Only its last four characters are
            // formatted in: "1234567890" yields "7890", while "12" stays "12" because Math.max
            // clamps the start index at 0.
            rv.setTextViewText(viewId, context.getString(R.string.pa_express_widget_2x2_list_item_desc, data.getOrderNumber().substring(Math.max(0, data.getOrderNumber().length() - 4))));
        }
    }

    /**
     * Looks up the style's corner radius and size, then passes the entry's icon URL to displayIcon
     * for this slot's icon view.
     */
    private void bindIcon(Context context, RemoteViews rv, ExpressEntry data, int index) {
        String icon = data.getIconUrl();
        IconDimensions dimensions = getIconDimensions(context);
        displayIcon(context, rv, icon, EXPRESS_ITEM_ICON[index], dimensions.cornerRadius, dimensions.size);
    }

    /**
     * The badge background, text colour and label all come from the same ExpressState derived from
     * the entry's state, so the three always agree.
     */
    private void bindState(Context context, RemoteViews rv, ExpressEntry data, int index) {
        int itemState = EXPRESS_ITEM_FLAG_STATE_BG[index];
        int itemFlagState = EXPRESS_ITEM_FLAG_STATE[index];
        ExpressState expressState = ExpressState.valueOf(data.getState());
        rv.setInt(itemState, "setBackgroundResource",
                expressState.drawableRes());
        rv.setTextColor(itemFlagState, context.getColor(expressState.colorRes()));
        rv.setTextViewText(itemFlagState, context.getString(expressState.stringRes()));
    }

    /**
     * A non-empty user remark takes precedence over the courier company name as the title.
     */
    private void bindTitle(Context context, RemoteViews rv, ExpressEntry data, int index) {
        String title;
        if (!TextUtils.isEmpty(data.getRemark())) {
            title = data.getRemark();
        } else {
            title = data.getCompanyName();
        }
        rv.setTextViewText(EXPRESS_ITEM_TITLE[index], title);
    }

    /**
     * Chooses the image source in priority order. The preset icon is used whenever presets are
     * ready, ignoring the URL. The default item icon is used when the URL is null or empty.
     * Otherwise the remote image is loaded, and only that load has an exception guard, which logs
     * the failure. Width and height both use the same square size.
     */
    private void displayIcon(Context context, RemoteViews rv, String icon, int viewId, int cornerRadius, int dimension) {
        if (PresetUtil.isPresetReady()) {
            ImageUtil.INSTANCE.loadRemoteResource(R.drawable.pa_express_preset_item_icon, context, viewId, rv, cornerRadius, dimension, dimension);
        } else if (TextUtils.isEmpty(icon)) {
            ImageUtil.INSTANCE.loadRemoteResource(R.drawable.pa_express_widget_item_icon, context, viewId, rv, cornerRadius, dimension, dimension);
        } else {
            try {
                ImageUtil.INSTANCE.loadRemoteImage(icon, context, viewId, rv, cornerRadius, dimension, dimension);
            } catch (Exception e) {
                Log.e(TAG, "bindIcon", e);
            }
        }
    }

    /**
     * The corner radius uses getDimensionPixelSize, which rounds, while the size uses
     * getDimensionPixelOffset, which truncates.
     */
    private IconDimensions getIconDimensions(Context context) {
        if (widgetStyle == 2) {
            int cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.pa_express_widget_item_corner_radius);
            int dimension = context.getResources().getDimensionPixelOffset(R.dimen.pa_express_widget_item_image_width_height);
            return new IconDimensions(cornerRadius, dimension);
        } else {
            int cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.pa_express_widget_2x2_item_corner_radius);
            int dimension = context.getResources().getDimensionPixelOffset(R.dimen.pa_express_widget_2x2_item_image_width_height);
            return new IconDimensions(cornerRadius, dimension);
        }
    }

    /**
     * A null entry returns at once and leaves the slot's views in rv as they were.
     */
    public void bindRemoteViews(Context context, RemoteViews rv, ExpressEntry data, int index) {
        if (data == null) {
            return;
        }

        bindIcon(context, rv, data, index);

        bindTitle(context, rv, data, index);

        bindDetail(context, rv, data, index);

        bindState(context, rv, data, index);

    }

    /**
     * Pair of pixel values produced by getIconDimensions for the current style.
     */
    public static class IconDimensions {
        final int cornerRadius;
        final int size;

        public IconDimensions(int cornerRadius, int size) {
            this.cornerRadius = cornerRadius;
            this.size = size;
        }
    }
}
