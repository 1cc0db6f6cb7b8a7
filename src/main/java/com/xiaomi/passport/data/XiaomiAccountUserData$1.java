/*
 * Holds a fixed set of twelve string keys for account user data, added by the constructor. As a
 * HashSet, it answers membership checks quickly and keeps no duplicates.
 */
package com.xiaomi.passport.data;

import java.util.HashSet;

class XiaomiAccountUserData$1 extends HashSet<String> {
    public XiaomiAccountUserData$1() {
        add("acc_user_name");
        add("acc_nick_name");
        add("acc_user_sns_list");
        add("acc_user_email");
        add("acc_user_phone");
        add("acc_user_region");
        add("acc_user_phone_list");
        add("acc_udevid");
        add("is_set_safe_questions");
        add("acc_user_gender");
        add("has_password");
        add("is_child_account");
    }
}
