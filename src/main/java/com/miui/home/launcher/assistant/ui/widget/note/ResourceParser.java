/*
 * Converts a font size index into pixels for note text: the index picks one of four multipliers,
 * which then scale a pixel dimension read from resources.
 */
package com.miui.home.launcher.assistant.ui.widget.note;

import android.content.Context;

import com.miui.internal.R;

public class ResourceParser {
    public static final int BG_DEFAULT_FONT_SIZE = 1;

    public static final int TEXT_SMALL = 0;

    public static final int TEXT_MEDIUM = 1;

    public static final int TEXT_LARGE = 2;

    public static final int TEXT_SUPER = 3;

    public static class TextAppearanceResources {
        /**
         * Multipliers for indexes 0 to 3, which are the values of TEXT_SMALL through TEXT_SUPER;
         * index 1 is the unscaled size.
         */
        private static final float[] FONT_SCALE = {0.8f, 1.0f, 1.25f, 1.6f};

        public static int getResourcesSize() {
            return FONT_SCALE.length;
        }

        public static float getEditFontSize(Context context, int index) {
            return getFontSize(context, R.dimen.notes_text_font_size, index);
        }

        private static float getFontSize(Context context, int resId, int index) {
            int i;
            // Indexes past the table fall back to 1, the 1.0 scale, and negative indexes are not
            // clamped. Example: index 2 with a 40 px dimension gives 1.25 * 40 = 50 px.
            if (index >= FONT_SCALE.length) {
                i = 1;
            } else {
                i = index;
            }
            return FONT_SCALE[i] * ((float) context.getResources().getDimensionPixelSize(resId));
        }
    }
}
