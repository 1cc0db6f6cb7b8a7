/*
 * A single-method callback that takes a MotionEvent and returns a boolean.
 */
package app.activity.guard;

import android.view.MotionEvent;

/**
 * 触摸事件拦截接口。
 */
public interface TouchInterceptor {
    boolean onIntercept(MotionEvent event);
}
