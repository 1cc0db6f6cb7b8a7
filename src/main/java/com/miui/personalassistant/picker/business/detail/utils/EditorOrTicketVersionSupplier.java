/*
 * Returns one of three values chosen by kind: a new EditViewCache for 0, a Boolean version check
 * for 1, and the FeatureFlags.isFeatureEnabled switch boxed as a Boolean for anything else.
 */
package com.miui.personalassistant.picker.business.detail.utils;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.utils.CommonUtils;

import com.miui.personalassistant.utils.FeatureFlags;
import kotlin.jvm.functions.Function0;

public final class EditorOrTicketVersionSupplier implements Function0 {
    public final int kind;

    public EditorOrTicketVersionSupplier(int kind) {
        this.kind = kind;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i2 = this.kind;
        if (i2 == 0) {
            return new EditViewCache();
        }
        // Kind 0 has already returned, so this branch covers every kind except 0 and 1.
        if (i2 != 1) {
            return Boolean.valueOf(FeatureFlags.isFeatureEnabled);
        }
        // Kind 1 is true only when the version code reported for the package named here is at
        // least 275; for example, 274 gives false and 275 gives true.
        return Boolean.valueOf(CommonUtils.getVersionCode(PAApplication.instance, "com.MobileTicket") >= 275);
    }
}
