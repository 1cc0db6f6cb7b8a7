/*
 * Contract for one weather layer: draw, enter, exit, stop, and request a redraw.
 */
package com.miui.home.launcher.assistant.transition.service.display.anim.weather.base;

import android.graphics.Canvas;

/**
 * des 天气动画接口
 */
public interface MajesticBaseImpl {
    void draw(Canvas canvas);
    void admiss();
    void dismiss();
    void stopView();
    void invalidateSelf();
}
