// Stand-in for the MAML engine's ColorParser: a colour written as a constant (#RRGGBB,
// #AARRGGBB or a colour name) or held in a text variable (@name), parsed by android.graphics.Color.
package com.miui.maml.util;

import android.graphics.Color;
import android.text.TextUtils;

import com.miui.maml.data.Variables;

public class ColorParser {
    private final Variables mVars;
    private final String mColor;

    public ColorParser(Variables vars, String color) {
        mVars = vars;
        mColor = color != null ? color.trim() : null;
    }

    /** The colour, or black when the text is empty or no colour. */
    public int getColor() {
        String text = mColor;
        if (text != null && text.startsWith("@") && mVars != null) {
            text = mVars.getString(text.substring(1));
        }
        if (TextUtils.isEmpty(text)) {
            return Color.BLACK;
        }
        try {
            return Color.parseColor(text.trim());
        } catch (IllegalArgumentException e) {
            return Color.BLACK;
        }
    }
}
