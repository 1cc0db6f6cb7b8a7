/*
 * Numbers the states of an animation from INITIAL 0 through READY, STARTED, RUNNING and COMPLETE,
 * with CANCELED as 5.
 */
package com.miui.personalassistant.picker.core.bean.consts;

public interface AnimationState {

    public static final int CANCELED = 5;
    public static final int COMPLETE = 4;
    public static final int INITIAL = 0;
    public static final int READY = 1;
    public static final int RUNNING = 3;
    public static final int STARTED = 2;
}
