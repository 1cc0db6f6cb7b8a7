package miuix.androidbasewidget.widget;

import com.miui.personalassistant.R;

/**
 * Stands in for the attribute id arrays of miuix's base widget library (not served by a
 * registry); only the array TextProgressBar reads, written from its reads.
 */
public final class StyleableAttrs {
    private StyleableAttrs() {
    }

    public static final class Widget {
        /**
         * By position: 0 text, 1 shadow effect on, 2 background color, 3 rounded corners on,
         * 4 corner radius.
         */
        public static final int[] TEXT_PROGRESS_BAR = {R.attr.progressText, R.attr.progressShadowEnabled,
                R.attr.progressBackgroundColor, R.attr.progressRoundCornerEnabled, R.attr.progressCornerRadius};

        private Widget() {
        }
    }
}
