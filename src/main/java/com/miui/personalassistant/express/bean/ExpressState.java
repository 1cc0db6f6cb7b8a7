/*
 * Maps a parcel's raw numeric state to one of twelve display states, each carrying a string
 * resource for its label and a color resource for its status text. Two numberings are accepted:
 * entries without a company code use the constant's position in the declaration, and entries with
 * one use the codes 101 to 111.
 */
package com.miui.personalassistant.express.bean;

import android.text.TextUtils;

import com.miui.personalassistant.R;

public enum ExpressState{

    /**
     * Declaration order is part of the contract, because valueOf(ExpressEntry) indexes values()
     * directly; reordering or inserting constants changes how stored states are read. Only
     * DELIVERING and AGENT_SIGN use the delivery color, and only SIGN uses the signed color.
     */
    CREATE(R.string.express_state_create, com.miui.internal.R.color.app_express_state_common),
    SHIPPED(R.string.express_state_shipped, com.miui.internal.R.color.app_express_state_common),
    ACCEPT(R.string.express_state_accept, com.miui.internal.R.color.app_express_state_common),
    TRANSPORT(R.string.express_state_transport, com.miui.internal.R.color.app_express_state_common),
    DELIVERING(R.string.express_state_delivering, com.miui.internal.R.color.app_express_state_delivery),
    AGENT_SIGN(R.string.express_state_agent_sign, com.miui.internal.R.color.app_express_state_delivery),
    SIGN(R.string.express_state_sign, com.miui.internal.R.color.app_express_state_signed),
    REJECT(R.string.express_state_reject, com.miui.internal.R.color.app_express_state_common),
    FAILED(R.string.express_state_failed, com.miui.internal.R.color.app_express_state_common),
    ABANDONED(R.string.express_state_abandoned, com.miui.internal.R.color.app_express_state_common),
    CANCELED(R.string.express_state_canceled, com.miui.internal.R.color.app_express_state_common),
    UNKNOWN(R.string.express_state_unknown, com.miui.internal.R.color.app_express_state_common);

    private int mRes;

    private int mColor;

    ExpressState(int res, int color) {
        this.mRes = res;
        this.mColor = color;
    }

    public static ExpressState valueOf(ExpressEntry entry) {
        int state = entry.getState();
        if(TextUtils.isEmpty(entry.companyCode)){
            // Out-of-range values fall back to UNKNOWN: for example 6 gives SIGN, 12 or -1 give
            // UNKNOWN, and 11 gives UNKNOWN by position.
            return state>=0&&state<values().length?ExpressState.values()[state]:UNKNOWN;
        }else {
            return valueOf(state);
        }
    }

    /**
     * Codes 101 through 111 map in declaration order from CREATE to CANCELED; any other value,
     * such as 6 or 112, keeps the default UNKNOWN.
     */
    public static ExpressState valueOf(int state) {
        ExpressState statePre = UNKNOWN;
        switch (state) {
            case 101:
                statePre = CREATE;
                break;
            case 102:
                statePre = SHIPPED;
                break;
            case 103:
                statePre = ACCEPT;
                break;
            case 104:
                statePre = TRANSPORT;
                break;
            case 105:
                statePre = DELIVERING;
                break;
            case 106:
                statePre = AGENT_SIGN;
                break;
            case 107:
                statePre = SIGN;
                break;
            case 108:
                statePre = REJECT;
                break;
            case 109:
                statePre = FAILED;
                break;
            case 110:
                statePre = ABANDONED;
                break;
            case 111:
                statePre = CANCELED;
                break;
        }
        return statePre;
    }

    public int getDescriptionRes() {
        return mRes;
    }

    public int getStatTextColor() {
        return mColor;
    }
}
