/*
 * Keeps account certifications in a static map keyed by user id, and hands out copies whose fourth
 * field is null.
 */
package com.xiaomi.phonenum.data;

import java.util.HashMap;

public final class AccountCertificationStore {
    public static final HashMap<Integer,AccountCertification> certifications = new HashMap<>();

    /**
     * Returns null for an unknown user id. Otherwise it builds a new object on every call.
     */
    public static synchronized AccountCertification getCertification(int userId) {
        AccountCertification certification = certifications.get(userId);
        if (certification == null) {
            return null;
        }
        // Hand out a copy without the last field
        return new AccountCertification(certification.subId, certification.phoneNumber,certification.token,null);
    }
}
