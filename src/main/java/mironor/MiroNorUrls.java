/*
 * Holds one URL constant formed by appending "/miroNorCheck" to c_2.d.
 */
package mironor;

import com.xiaomi.accountsdk.account.c_2;

public final class MiroNorUrls {
    public static final String miroNorCheckUrl = c_2.d + "/miroNorCheck";
}
