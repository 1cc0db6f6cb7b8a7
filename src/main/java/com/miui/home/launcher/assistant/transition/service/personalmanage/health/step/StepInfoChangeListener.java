/*
 * Callback that StepReceiver invokes, with no arguments, when a step-update broadcast arrives.
 */
package com.miui.home.launcher.assistant.transition.service.personalmanage.health.step;

public interface StepInfoChangeListener {

    void onChanged();

}
