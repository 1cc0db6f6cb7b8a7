/*
 * Abstract LinearLayout base that makes setFrame public and adds a final superSetFrame that
 * reaches LinearLayout's own setFrame, past any subclass override.
 */
package com.miui.personalassistant.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class MIUILinearLayout extends LinearLayout {
    public MIUILinearLayout(Context context) {
        super(context);
    }

    public MIUILinearLayout(Context context, AttributeSet set) {
        super(context, set);
    }

    public MIUILinearLayout(Context context, AttributeSet set, int id) {
        super(context, set, id);
    }

    @Override
    public boolean setFrame(int left, int top, int right, int bottom) {
        return super.setFrame(left, top, right, bottom);
    }

    /**
     * Declared final so no subclass can redirect this path back into an overridden setFrame.
     */
    public final boolean superSetFrame(int left, int top, int right, int bottom) {
        return super.setFrame(left, top, right, bottom);
    }
}
