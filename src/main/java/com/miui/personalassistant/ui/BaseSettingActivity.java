package com.miui.personalassistant.ui;

import android.view.View;

import com.miui.personalassistant.R;
import com.miui.personalassistant.ui.widget.CustomScrollView;
import com.miui.personalassistant.util.Util;


public class BaseSettingActivity extends BaseActivity implements CustomScrollView.OnScrollListener{

    public <E extends View> E findView(int id) {
        return Util.findViewById(this, id);
    }

    /**
     * Switch the UI style according to whether is in dark or light background
     *
     * @param isDark: true if uses dark, false if light.
     */
    private void updateUIStyle(boolean isDark) {
        if (isDark) {
            setTranslucentStatus(1);
        } else {
            setTranslucentStatus(2);
        }
    }

    @Override
    public float onScroll(int distance) {

        // The style flips once the scroll passes yStart, and the fade runs over the next 100 px.
        int yStart = ((int) getResources().getDimension(R.dimen.setting_express_brief_margin_top));
        int yEnd = yStart + 100;

        updateUIStyle(distance > yStart);

        // The result is not clamped. With yStart 200, distance 250 gives 0.5, distance 150 gives
        // -0.5 and distance 400 gives 2.0.
        float percent = ((float) distance - yStart) / (yEnd - yStart);

        return percent;
    }
}
