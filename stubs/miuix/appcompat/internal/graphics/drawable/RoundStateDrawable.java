// Stand-in for miuix.appcompat.internal.graphics.drawable.RoundStateDrawable: a rounded fill whose color follows the pressed state,
// darker or lighter by mode, optionally blended over an opaque background color.
package miuix.appcompat.internal.graphics.drawable;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

public class RoundStateDrawable extends GradientDrawable {
    private int mColor;
    private boolean mDarkMode;
    private boolean mOpaqueBlend;
    private int mOpaqueBg = Color.WHITE;
    private boolean mPressed;

    public RoundStateDrawable(int color, boolean darkMode) {
        mColor = color;
        mDarkMode = darkMode;
        update();
    }

    @Override
    public void setColor(int color) {
        mColor = color;
        update();
    }

    public void setDarkMode(boolean darkMode) {
        mDarkMode = darkMode;
        update();
    }

    public void setOpaqueBlend(boolean blend) {
        mOpaqueBlend = blend;
        update();
    }

    public void setOpaqueBlendBgColor(int color) {
        mOpaqueBg = color;
        update();
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        boolean pressed = false;
        for (int s : state) {
            if (s == android.R.attr.state_pressed) {
                pressed = true;
            }
        }
        if (pressed == mPressed) {
            return false;
        }
        mPressed = pressed;
        update();
        return true;
    }

    private void update() {
        int c = mColor;
        if (mOpaqueBlend) {
            float a = Color.alpha(c) / 255f;
            c = Color.rgb(Math.round(Color.red(c) * a + Color.red(mOpaqueBg) * (1 - a)),
                    Math.round(Color.green(c) * a + Color.green(mOpaqueBg) * (1 - a)),
                    Math.round(Color.blue(c) * a + Color.blue(mOpaqueBg) * (1 - a)));
        }
        if (mPressed) {
            float f = mDarkMode ? 1.15f : 0.9f;
            c = Color.argb(Color.alpha(c), Math.min(255, Math.round(Color.red(c) * f)), Math.min(255, Math.round(Color.green(c) * f)), Math.min(255, Math.round(Color.blue(c) * f)));
        }
        super.setColor(c);
    }
}
