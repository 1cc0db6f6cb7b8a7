package app.animation.haptic;

import android.view.View;

import com.miui.personalassistant.service.shortcut.page.index.HapticCompatRelativeLayout;

/**
 * No-op haptics used when no supported haptic engine is available.
 */
public final class NoOpHaptics extends Haptics {
    /**
     * Chosen when the haptic version is not 2.0 and there is no linear motor; every call returns
     * without effect.
     */
    @Override
    public final void playDefault() {}

    @Override
    public final void playOnView(View view) {}

    @Override
    public final void playOnLayout(HapticCompatRelativeLayout layout) {}
}
