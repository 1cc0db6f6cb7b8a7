// Stand-in for the sign-in SDK's ExtendedAuthToken (com.xiaomi.accountsdk.account.data): an account token in its "authToken,security" form.
package com.xiaomi.accountsdk.account.data;

import android.text.TextUtils;

import java.util.Objects;

public class ExtendedAuthToken {
    public final String authToken;
    public final String security;

    private ExtendedAuthToken(String authToken, String security) {
        this.authToken = authToken;
        this.security = security;
    }

    /** Null unless the text is "authToken,security" with both parts present. */
    public static ExtendedAuthToken parse(String plain) {
        if (TextUtils.isEmpty(plain)) {
            return null;
        }
        int comma = plain.lastIndexOf(',');
        if (comma <= 0 || comma == plain.length() - 1) {
            return null;
        }
        return new ExtendedAuthToken(plain.substring(0, comma), plain.substring(comma + 1));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ExtendedAuthToken)) {
            return false;
        }
        ExtendedAuthToken that = (ExtendedAuthToken) o;
        return Objects.equals(authToken, that.authToken) && Objects.equals(security, that.security);
    }

    @Override
    public int hashCode() {
        return Objects.hash(authToken, security);
    }
}
