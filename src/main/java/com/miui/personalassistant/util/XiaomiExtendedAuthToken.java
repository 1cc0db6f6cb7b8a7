/*
 * Pairs a parsed extended auth token with a user id and exposes the token's authToken and security
 * fields, returning null for both when no parsed token is held. Equality and hashing cover both
 * fields and treat a null field as equal only to another null, so two instances built from the
 * same token string and user id compare equal.
 */
package com.miui.personalassistant.util;

import com.xiaomi.accountsdk.account.data.ExtendedAuthToken;

public class XiaomiExtendedAuthToken {
    private ExtendedAuthToken mExtendedAuthToken;
    private String mCUserId;

    public String getCUserId() {
        return this.mCUserId;
    }

    public String getAuthToken() {
        return this.mExtendedAuthToken == null ? null : this.mExtendedAuthToken.authToken;
    }

    public String getSecurity() {
        return this.mExtendedAuthToken == null ? null : this.mExtendedAuthToken.security;
    }

    public XiaomiExtendedAuthToken(String token, String userId) {
        // Only the parsed object is kept, not the raw string, so every getter reads fields of
        // whatever parse returned.
        this.mExtendedAuthToken = ExtendedAuthToken.parse(token);
        this.mCUserId = userId;
    }

    public ExtendedAuthToken getExtendedAuthToken() {
        return this.mExtendedAuthToken;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        XiaomiExtendedAuthToken that = (XiaomiExtendedAuthToken) o;
        if (this.mExtendedAuthToken != null) {
            if (!this.mExtendedAuthToken.equals(that.mExtendedAuthToken)) {
                return false;
            }
        } else if (that.mExtendedAuthToken != null) {
            return false;
        }
        if (this.mCUserId != null) {
            return this.mCUserId.equals(that.mCUserId);
        }
        return that.mCUserId == null;
    }

    @Override
    public int hashCode() {
        // A null field contributes 0, which agrees with equals treating two nulls as equal; the 31
        // multiplier keeps the token and user id from simply adding together.
        return ((this.mExtendedAuthToken != null ? this.mExtendedAuthToken.hashCode() : 0) * 31) + (this.mCUserId != null ? this.mCUserId.hashCode() : 0);
    }
}
