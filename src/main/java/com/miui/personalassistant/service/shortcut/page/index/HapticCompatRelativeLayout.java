/*
 * A RelativeLayout that reroutes haptic feedback. When the system property sys.haptic.version
 * reads 2.0, performHapticFeedback plays the layout effect through Haptics instead of the platform
 * feedback. Otherwise the platform handles it as usual.
 */
package com.miui.personalassistant.service.shortcut.page.index;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.personalassistant.utils.SystemPropertyHelper;

import app.animation.haptic.Haptics;

public class HapticCompatRelativeLayout extends RelativeLayout {
    public HapticCompatRelativeLayout(@NonNull Context context) {
        super(context);
    }

    @Override
    public final boolean performHapticFeedback(int feedbackConstant) {
        // A missing property defaults to 1.0, so devices without it take the platform path. On the
        // 2.0 path the feedback constant is ignored and true is always returned.
        if ("2.0".equals(SystemPropertyHelper.getPropertyOrDefault("sys.haptic.version", "1.0"))) {
            Haptics.getInstance().playOnLayout(this);
            return true;
        }
        return super.performHapticFeedback(feedbackConstant);
    }

    public HapticCompatRelativeLayout(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public HapticCompatRelativeLayout(@NonNull Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }
}
