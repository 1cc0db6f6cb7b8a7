/*
 * Returns true only for ACTION_MOVE, so move events are consumed while down, up and other actions
 * still reach the view.
 */
package com.miui.personalassistant.service.stock.page;

import android.view.MotionEvent;
import android.view.View;

public final class StockPageTouchListener implements View.OnTouchListener {

    // 拦截滑动事件
    @Override // android.view.View.OnTouchListener
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return MotionEvent.ACTION_MOVE == motionEvent.getAction();
    }
}
