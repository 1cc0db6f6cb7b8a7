/*
 * Holds an auth token string, parsed once in the constructor by ExtendedAuthToken.parse, together
 * with a user id. The token and security getters return null when parsing produced no object.
 * equals and hashCode use the parsed token and the user id, where a null field equals only null.
 */
package com.miui.personalassistant.utils;

import com.xiaomi.accountsdk.account.data.ExtendedAuthToken;

public class XiaomiExtendedAuthToken {
    private ExtendedAuthToken mExtendedAuthToken;
    private String mCUserId;

    public XiaomiExtendedAuthToken(String authToken, String cUserId) {
        this.mExtendedAuthToken = ExtendedAuthToken.parse(authToken);
        this.mCUserId = cUserId;
    }

    public String getCUserId() {
        return mCUserId;
    }

    public String getAuthToken() {
        return mExtendedAuthToken == null ? null : mExtendedAuthToken.authToken;
    }

    public String getSecurity() {
        return mExtendedAuthToken == null ? null : mExtendedAuthToken.security;
    }

    public ExtendedAuthToken getExtendedAuthToken() {
        return mExtendedAuthToken;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        XiaomiExtendedAuthToken that = (XiaomiExtendedAuthToken) o;

        if (mExtendedAuthToken != null ? !mExtendedAuthToken.equals(that.mExtendedAuthToken) : that.mExtendedAuthToken != null)
            return false;
        return mCUserId != null ? mCUserId.equals(that.mCUserId) : that.mCUserId == null;

    }

    @Override
    public int hashCode() {
        // Uses the usual 31 multiplier, and a null field adds 0, so an instance with both fields
        // null hashes to 0.
        int result = mExtendedAuthToken != null ? mExtendedAuthToken.hashCode() : 0;
        result = 31 * result + (mCUserId != null ? mCUserId.hashCode() : 0);
        return result;
    }
}
