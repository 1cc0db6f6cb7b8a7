package com.miui.personalassistant.utils;

import com.miui.personalassistant.PAApplication;

/**
 * The signed-in account under the names these callers use; answered by XiaomiAccountUtil. The
 * account name is the account's id ("-1" when there is none).
 */
public final class AccountUtil {

    private AccountUtil() {
    }

    public static String getAccountName(PAApplication application) {
        return XiaomiAccountUtil.getXiaomiAccountName(application);
    }

    public static String getXiaomiAccountId(PAApplication application) {
        return XiaomiAccountUtil.getXiaomiAccountName(application);
    }
}
