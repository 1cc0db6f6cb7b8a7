/*
 * Holds shared cell geometry as static fields that init fills in and other code reads, such as
 * CellOutlineProvider's view constructor. init reads corner radii and padding from dimension
 * resources and derives the content width from a display width times a resource ratio. It then
 * splits that width, less padding on both sides, into four equal cells. Until init runs, every
 * field keeps its zero default, and each later call overwrites all of them. getContentRadius picks
 * one of the three radii from a widget's span.
 */
package app.cell;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;


import com.miui.miuiwidget.R;
import com.miui.miuiwidget.servicedelivery.animation.LogAppendHelper;
import com.miui.personalassistant.device.DeviceAdapter;
import com.miui.personalassistant.utils.DebugLog;
import com.miui.personalassistant.utils.DeviceUtil2;

public final class CellConfig {
    public static int cellPadding;
    public static int contentWidth;

    public static float contentRadius;
    public static float contentRadius1x1;
    public static float contentRadiusSingleRow;
    public static int widgetCellWidth;
    /** Cells are square: a widget cell is as tall as it is wide. */
    public static int widgetCellHeight;
    public static int cellWidth;

    /**
     * A 1x1 span gets contentRadius1x1; a span one row tall and at least two columns wide, such as
     * 4x1, gets contentRadiusSingleRow; anything else, such as 2x2 or 1x3, gets contentRadius.
     */
    public static float getContentRadius(int spanX, int spanY) {
        if (spanX == 1 && spanY == 1) {
            return contentRadius1x1;
        }
        if (spanY != 1 || spanX < 2) {
            return contentRadius;
        }
        return contentRadiusSingleRow;
    }

    public static void init(Context context, DeviceAdapter deviceAdapter) {
        Resources resources = context.getResources();
        contentRadius = resources.getDimensionPixelSize(R.dimen.pa_cell_content_radius);
        contentRadius1x1 = resources.getDimensionPixelSize(com.miui.personalassistant.R.dimen.pa_cell_content_radius_1x1);
        contentRadiusSingleRow = resources.getDimensionPixelSize(com.miui.personalassistant.R.dimen.pa_cell_content_radius_single_row);

        cellPadding = resources.getDimensionPixelSize(R.dimen.pa_cell_padding);
        String message = "sCellContentPadding = " + cellPadding;
        boolean debugEnabled = DebugLog.debugEnabled;
        Log.i("CellConfig", message);
        // Kept only so the closing log can show the width before and after this call.
        int oldContentWidth = contentWidth;
        Resources ratioResources = context.getResources();
        float contentWidthRatio = androidx.core.content.res.ResourcesCompat.getFloat(ratioResources,
                com.miui.personalassistant.R.dimen.pa_content_width_ratio);
        int adapterDisplayWidth = deviceAdapter.getDisplayWidth(context);
        // The cast drops the fraction: a width of 1081 with a ratio of 0.5 gives 540.
        contentWidth = (int) (adapterDisplayWidth * contentWidthRatio);
        Log.i("CellConfig", "sContentWidth = " + contentWidth);
        int contentWidthPadding = ratioResources.getDimensionPixelOffset(com.miui.personalassistant.R.dimen.pa_home_content_width_padding_horizontal);
        int contentAreaWidth = contentWidth;
        int realDisplayWidth = DeviceUtil2.getRealDisplayWidth(context);
        // When not folded, the cell width comes from the real display width rather than the
        // adapter's width; contentWidth itself still uses the adapter's width.
        if (!DeviceUtil2.isFolded()) {
            contentAreaWidth = (int) (realDisplayWidth * contentWidthRatio);
        }
        // Four columns share the width left after horizontal padding on both sides; with a width
        // of 972 and padding 24 that is (972 - 48) / 4 = 231, and any remainder is dropped.
        int cellWidthPx = (int) ((contentAreaWidth - (contentWidthPadding * 2)) / 4.0f);
        widgetCellWidth = cellWidthPx;
        widgetCellHeight = cellWidthPx;
        cellWidth = cellWidthPx;
        StringBuilder diagnostics = new StringBuilder("calculateContentWidth: adapterDisplayWidth=").append(adapterDisplayWidth).append(" realDisplayWidth=").append(realDisplayWidth).append(" contentRatio=");
        diagnostics.append(contentWidthRatio);
        diagnostics.append(" isFolded=");
        diagnostics.append(DeviceUtil2.isFolded());
        diagnostics.append(" sContentWidth=");
        diagnostics.append(contentWidth).append(" cellCalcWidth=").append(contentAreaWidth).append(" padding=");
        Log.i("PA_LayoutDiag",
                diagnostics.append(contentWidthPadding).append(" sWidgetCellWidth=").append(widgetCellWidth).toString());
        Log.i("CellConfig", "sWidgetCellWidth = " + widgetCellWidth);
        StringBuilder initLog = new StringBuilder("CellConfig.init: oldContentWidth=").append(oldContentWidth)
                .append(" newContentWidth=").append(contentWidth).append(" cellWidth=").append(widgetCellWidth)
                .append(" displayMetrics.w=").append(resources.getDisplayMetrics().widthPixels)
                .append(" displayMetrics.h=").append(resources.getDisplayMetrics().heightPixels).append(" sw=")
                .append(resources.getConfiguration().smallestScreenWidthDp).append(" orientation=")
                .append(resources.getConfiguration().orientation).append(" caller=");
        // Picks a fixed frame of the current stack as the caller for the diagnostic log; if the
        // stack is too short or reading it throws, the caller stays unknown and init continues.
        String caller = "unknown";
        try {
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            if (stackTrace != null && stackTrace.length > 4) {
                StackTraceElement element = stackTrace[4];
                caller = element.getClassName() + "." + element.getMethodName() + ":" + element.getLineNumber();
            }
        } catch (Exception e) {
            // Ignore
        }
        LogAppendHelper.appendAndLog(initLog, caller, "PA_LayoutDiag");
    }
}
