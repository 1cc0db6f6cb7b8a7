/*
 * Body info for the empty-phone sync, carrying a numeric cause.
 */
package com.miui.home.launcher.assistant.transition.service.express.model.params;

/**
 * @see ExpressCardParam
 */
@SuppressWarnings({"FieldCanBeLocal", "unused"})
public class SyncEmptyPhoneParamInfo {
    // The only cause defined here. ExpressRequestManager sends it when a clean device has no bound
    // phones.
    public static final int CAUSE_CLEAR_DEVICE = 0;

    public int emptyCause;

    public SyncEmptyPhoneParamInfo(int emptyCause) {
        this.emptyCause = emptyCause;
    }

    @Override
    public String toString() {
        return "SyncEmptyPhoneParamInfo{" +
                "emptyCause=" + emptyCause +
                '}';
    }

}
