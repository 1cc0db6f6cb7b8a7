// Stand-in for the sign-in SDK's privacy-data types (com.xiaomi.account.privacy_data.master, no registry serves it):
// the phone data items an app may ask for, each under its query name.
package com.xiaomi.account.privacy_data.master;

public enum PrivacyDataType {
    ICCID("iccid"),
    IMSI("imsi"),
    LINE_1_NUMBER("line_1_number"),
    MCCMNC("mccmnc"),
    NETWORK_MCCMNC("network_mccmnc"),
    SUB_ID("sub_id"),
    SIM_IN_SERVICE("sim_in_service"),
    MOBILE_DATA_ENABLE("mobile_data_enable");

    public final String name;

    PrivacyDataType(String name) {
        this.name = name;
    }
}
