/*
 * Reply of the step upload, parsed by StepRequest.load from a successful response; toString also
 * prints the inherited serviceKey.
 */
package com.miui.home.launcher.assistant.transition.service.personalmanage.health.step;

import com.miui.home.launcher.assistant.transition.service.display.data.DisplayServiceResponse;

/**
 * @description: 健康卡片
 */
public class StepData extends DisplayServiceResponse {
    public int cardId;
    public String cardTitle;

    @Override
    public String toString() {
        return "HealthData{" +
                "cardId=" + cardId +
                ", serviceKey='" + serviceKey + '\'' +
                ", cardTitle='" + cardTitle + '\'' +
                '}';
    }
}
