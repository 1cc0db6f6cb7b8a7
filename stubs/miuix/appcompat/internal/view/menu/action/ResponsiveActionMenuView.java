// Stand-in for miuix.appcompat.internal.view.menu.action.ResponsiveActionMenuView: the split action bar's menu row (a horizontal LinearLayout of menu item views over a bottom background).
package miuix.appcompat.internal.view.menu.action;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ResponsiveActionMenuView extends LinearLayout {
    /** Background drawn behind the menu row at the bottom of the screen. */
    private Drawable mBottomMenuBackground;

    public ResponsiveActionMenuView(Context context) {
        this(context, null);
    }

    public ResponsiveActionMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mBottomMenuBackground != null) {
            setBackground(mBottomMenuBackground);
        }
    }
}
