/*
 * Runs one of two view actions selected by the type code. Code 0 refreshes the material blur
 * effect on the stored view through BlurManager. Any other code clears the pressed state of the
 * view's direct children.
 */
package app.async;

import android.view.View;
import android.view.ViewGroup;

import com.miui.personalassistant.core.blur.BlurManager;
import com.miui.personalassistant.database.oldsettings.SettingLogHelper;

public final class ViewPressRunnable implements Runnable {
    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                BlurManager blurManager = BlurManager.INSTANCE;
                View view = this.singleView;
                blurManager.getClass();
                BlurManager.INSTANCE.updateMaterialEffect(view);
                return;
            default:
                View view2 = this.singleView;
                // A view that is not a ViewGroup has no children to reset, so nothing happens for
                // it.
                if (view2 instanceof ViewGroup) {
                    try {
                        int childCount = ((ViewGroup) view2).getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            ((ViewGroup) view2).getChildAt(i).setPressed(false);
                        }
                        return;
                    } catch (Exception e) {
                        SettingLogHelper.logError("list onTouch error ", "ListPopupWindow", e);
                        return;
                    }
                }
                return;
        }
    }

    public ViewPressRunnable(View view, int i) {
        this.type = i;
        singleView = view;
    }

    public final int type;
    public final View singleView;
}
