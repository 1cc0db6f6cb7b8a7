/*
 * Builds the preference path by appending a fixed suffix to c_2.b.
 */
package accountlogin;

import com.xiaomi.accountsdk.account.c_2;

public final class PassportPaths {

    public static final String PREFERENCE_PATH = c_2.b + "/pass/preference";
}
