/*
 * Keeps cell layout sizes in static fields shared by every caller. init fills them from dimension
 * resources and the display width, and getContentRadius and other readers use them afterward.
 * Every field is zero until init runs. init also logs each input of the width calculation,
 * together with the call site that invoked it.
 */
package app.bitmaps;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.miui.miuiwidget.R;
import com.miui.miuiwidget.servicedelivery.animation.AnimationLogger;
import com.miui.personalassistant.device.DeviceAdapter;
import com.miui.personalassistant.utils.DeviceUtils2;

/**
 * 桌面 Cell 配置参数。
 * 从资源中读取 cell 的大小、内容 padding、圆角半径等布局常量。
 */
public final class CellConfig {
    public static int sCellContentPadding = 0;
    public static float sCellContentRadius = 0;
    public static float sCellContentRadius1x1 = 0;
    public static float sCellContentRadiusSingleRow = 0;
    public static int sCellWidth = 0;
    public static int sContentWidth = 0;
    public static int sWidgetCellWidth = 0;

    /**
     * Chooses a corner radius by span. 1x1 gets its own value, a single row at least two cells
     * wide gets another, and every other shape, such as 2x2 or 1x3, gets the general radius.
     */
    public static float getContentRadius(final int spanX, final int spanY) {
        if (spanX == 1 && spanY == 1) {
            return sCellContentRadius1x1;
        }
        if (spanY == 1 && spanX >= 2) {
            return sCellContentRadiusSingleRow;
        }
        return sCellContentRadius;
    }

    public static void init(Context context, DeviceAdapter adapter) {
        Resources resources = context.getResources();
        // Radii are read as whole pixels and then stored in float fields.
        sCellContentRadius = resources.getDimensionPixelSize(R.dimen.pa_cell_content_radius);
        sCellContentRadius1x1 = resources.getDimensionPixelSize(com.miui.personalassistant.R.dimen.pa_cell_content_radius_1x1);
        sCellContentRadiusSingleRow = resources.getDimensionPixelSize(com.miui.personalassistant.R.dimen.pa_cell_content_radius_single_row);
        sCellContentPadding = resources.getDimensionPixelSize(R.dimen.pa_cell_padding);
        Log.i("CellConfig", "sCellContentPadding = " + sCellContentPadding);

        // Saved only so the log can show the width before and after this call.
        int oldContentWidth = sContentWidth;
        float contentWidthRatio = resources.getFloat(com.miui.personalassistant.R.dimen.pa_content_width_ratio);
        int displayWidth = adapter.getDisplayWidth(context);
        // The cast truncates; for example, a width of 1080 and a ratio of 0.9 give 972.
        sContentWidth = (int) (displayWidth * contentWidthRatio);
        Log.i("CellConfig", "sContentWidth = " + sContentWidth);

        int contentWidth = sContentWidth;

        int paddingHorizontal = resources.getDimensionPixelOffset(com.miui.personalassistant.R.dimen.pa_home_content_width_padding_horizontal);

        int realDisplayWidth = DeviceUtils2.getRealDisplayWidth(context);
        // Folded devices use the adapter-based width, while other devices scale the real display
        // width by the same ratio.
        int cellCalcWidth = DeviceUtils2.isFolded() ? contentWidth : (int) (realDisplayWidth * contentWidthRatio);
        // Four cells share what is left after both side paddings. For example, 972 minus 2 x 30
        // leaves 912, so each cell is 228 pixels wide.
        sCellWidth = sWidgetCellWidth = (int) ((cellCalcWidth - 2 * paddingHorizontal) / 4.0f);

        // 诊断日志
        StringBuilder sb = new StringBuilder();
        sb.append("calculateContentWidth: adapterDisplayWidth=").append(displayWidth)
          .append(" realDisplayWidth=").append(realDisplayWidth)
          .append(" contentRatio=").append(contentWidthRatio)
          .append(" isFolded=").append(DeviceUtils2.isFolded())
          .append(" sContentWidth=").append(sContentWidth)
          .append(" cellCalcWidth=").append(cellCalcWidth)
          .append(" padding=").append(paddingHorizontal)
          .append(" sWidgetCellWidth=").append(sWidgetCellWidth);
        Log.i("PA_LayoutDiag", sb.toString());

        Log.i("CellConfig", "sWidgetCellWidth = " + sWidgetCellWidth);
        StringBuilder builder = new StringBuilder().append("CellConfig.init: oldContentWidth=")
                .append(oldContentWidth)
                .append(" newContentWidth=").append(sContentWidth)
                .append(" cellWidth=").append(sWidgetCellWidth)
                .append(" displayMetrics.w=").append(resources.getDisplayMetrics().widthPixels)
                .append(" displayMetrics.h=").append(resources.getDisplayMetrics().heightPixels)
                .append(" sw=").append(resources.getConfiguration().smallestScreenWidthDp)
                .append(" orientation=").append(resources.getConfiguration().orientation)
                .append(" caller=");
        // 取调用 init 的上层调用位置
        String callerInfo;
        try {
            // Frame 4 is logged as the call site. A shorter stack, or any exception while reading
            // it, logs unknown instead.
            StackTraceElement[] stack = Thread.currentThread().getStackTrace();
            if (stack != null && stack.length > 4) {
                StackTraceElement element = stack[4];
                callerInfo = element.getClassName() + "." + element.getMethodName() + ":" + element.getLineNumber();
            } else {
                callerInfo = "unknown";
            }
        } catch (Exception e) {
            callerInfo = "unknown";
        }
        AnimationLogger.appendAndLog(builder, callerInfo, "PA_LayoutDiag");
    }
}
