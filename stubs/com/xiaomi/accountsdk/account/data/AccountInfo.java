// Stand-in for the sign-in SDK's com.xiaomi.accountsdk.account.data.AccountInfo: what a sign-in
// gives back for an account (its id and pass token); the stand-in SDK signs no one in, so nothing
// here makes one.
package com.xiaomi.accountsdk.account.data;

public class AccountInfo {
    public final String userId;
    public final String passToken;

    public AccountInfo(String userId, String passToken) {
        this.userId = userId;
        this.passToken = passToken;
    }
}
