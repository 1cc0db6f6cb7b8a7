/*
 * Base for controllers that run ICardAnimation objects: subclasses supply start, end and a log
 * tag. The enabled flag is only stored and reported here. The hooks for leaving the minus screen,
 * pausing, destroying and view detach all call end(); the remaining hooks do nothing by default.
 */
package com.miui.home.launcher.assistant.ui.widget.animation;

public abstract class IAnimController {

    private boolean mEnabled = true;

    /**
     * 是否启用此动画管理类
     *
     * @param enabled true 启用, false 禁用
     */
    public void enable(boolean enabled) {
        mEnabled = enabled;
    }

    /**
     * 是否启用此动画管理类
     *
     * @return true 启用, false 禁用
     */
    public boolean isEnabled() {
        return mEnabled;
    }

    public abstract boolean start(ICardAnimation anim);

    public abstract void end();

    protected abstract String getLogTag();

    public void onLauncherResume() {
    }

    public void onIntoMinus() {

    }

    /**
     * Subclasses overriding these hooks drop the end() call unless they invoke super.
     */
    public void onLeaveMinus() {
        end();
    }

    public void onLauncherPaused() {
        end();
    }

    public void onLauncherDestroy() {
        end();
    }

    public void onViewAttachedToWindow() {
    }

    public void onViewDetachedFromWindow() {
        end();
    }

    public void onViewLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    public void onViewSizeChanged(int w, int h) {
    }

}
