// Stand-in for the sign-in SDK's com.xiaomi.accountsdk.account.PassportUrls: the account server's
// base address, the one app.auth.AccountUrls picks.
package com.xiaomi.accountsdk.account;

import app.auth.AccountUrls;

public final class PassportUrls {
    public static final String BASE_URL = AccountUrls.accountBaseUrl;
}
