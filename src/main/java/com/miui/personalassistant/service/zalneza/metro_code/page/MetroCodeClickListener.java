/*
 * Click listener with two branches chosen by type. Type 0 opens the environment base URL joined
 * with the target activity's selectAppUrl. Any other type hands the click to
 * ExpressEditFragment.onBindPhoneClicked. The target must be of the class its type expects.
 */
package com.miui.personalassistant.service.zalneza.metro_code.page;

import android.view.View;

import com.miui.personalassistant.service.zalneza.common.util.Utils;
import com.miui.personalassistant.service.express.fragment.ExpressEditFragment;

public final class MetroCodeClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;

    public MetroCodeClickListener(Object obj, int type) {
        this.type = type;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                int defaultCode = MetroCodeSoftwareSelectActivity.DEFAULT_CODE;
                // The two strings are joined with no separator, so selectAppUrl must supply its
                // own leading path.
                Utils.startUriActivityWithFlags((MetroCodeSoftwareSelectActivity) this.target, Utils.getEnvironmentBaseUrl() + ((MetroCodeSoftwareSelectActivity) this.target).selectAppUrl);
                return;
            default:
                ExpressEditFragment.onBindPhoneClicked((ExpressEditFragment) this.target, view);
                return;
        }
    }
}
