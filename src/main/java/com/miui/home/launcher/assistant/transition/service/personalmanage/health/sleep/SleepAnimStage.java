/*
 * Source-only int constants for the two text stages that SleepContentView reports to its
 * OnStageChangeListener.
 */
package com.miui.home.launcher.assistant.transition.service.personalmanage.health.sleep;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.SOURCE)
public @interface SleepAnimStage {
    int STAGE_ONE = 1;//初始阶段
    int STAGE_TWO = 2;//展开文字阶段
}
