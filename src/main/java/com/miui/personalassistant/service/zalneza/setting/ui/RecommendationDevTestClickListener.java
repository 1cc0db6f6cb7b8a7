/*
 * Opens the developer test screen with an Intent that carries only an action string and no
 * component, so the system resolves it to an activity that declares that action.
 */
package com.miui.personalassistant.service.zalneza.setting.ui;

import android.content.Intent;
import android.view.View;

public final class RecommendationDevTestClickListener implements View.OnClickListener {
    public final RecommendationFragment fragment;

    public RecommendationDevTestClickListener(RecommendationFragment recommendationFragment) {
        this.fragment = recommendationFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Intent intent = new Intent();
        intent.setAction("com.miui.personalassistant.service.zalneza.setting.test.DevTestActivity");
        this.fragment.startActivity(intent);
    }
}
