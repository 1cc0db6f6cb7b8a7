/*
 * A shadow layout that, on detaching from its window, undoes any shrink or vertical offset left on
 * it so it shows at full size and in place if attached again.
 */
package com.miui.personalassistant.picker.feature.anim.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.personalassistant.views.ShadowLayout;

import kotlin.jvm.internal.Intrinsics;

public class AnimatedShadowLayout extends ShadowLayout {
    public AnimatedShadowLayout(@NonNull Context context) {
        super(context, null, 0);
    }

    public AnimatedShadowLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public AnimatedShadowLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Intrinsics.checkNotNullParameter(this, "itemView");
        // 还原动画留下的缩放和位移
        if (getScaleX() < 1
                || getScaleY() < 1
                || getTranslationY() != 0) {
            // Reset only happens when the view is shrunk or offset, and then all three values
            // return to identity together: scale 0.9 with no offset is restored, while scale 1.1
            // with no offset is left as is.
            setScaleX(1f);
            setScaleY(1f);
            setTranslationY(0f);
        }
    }
}
