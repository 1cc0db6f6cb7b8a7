/*
 * Carries the cause code for clearing every phone binding; CAUSE_CLEAR_DEVICE, value 0, is the
 * only cause defined here.
 */
package com.miui.personalassistant.service.express.widget.model.params;

/**
 * 清除所有手机绑定的参数信息
 */
public class SyncEmptyPhoneParamInfo {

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
