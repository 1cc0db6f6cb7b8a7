/*
 * Holds the parameters of one MaMl content request and derives a cache key from them once, at
 * construction.
 */
package com.miui.personalassistant.maml.expand.cloud.bean;

import android.text.TextUtils;

import com.miui.personalassistant.utils.PreferenceUtils;

import data.auth.AuthStatusStore;

public class MaMlRequestInfo {
    public String productId;
    public String templateCode;
    public String contentCode;
    public String querySource;
    public String contentExtra;
    public String authPackageName;
    public String implUniqueCode;
    public Boolean forceUpdate;

    public String key;
    public String gadgetId;

    public MaMlRequestInfo(String querySource, String templateCode, String contentCode, String contentExtra, String authPackageName, Boolean forceUpdate, String gadgetId) {
        this.querySource = querySource;
        this.templateCode = templateCode;
        this.contentCode = contentCode;
        this.contentExtra = contentExtra;
        this.authPackageName = authPackageName;
        this.forceUpdate = forceUpdate;
        // The key is computed here from the fields assigned above. Fields set later, such as
        // gadgetId, and fields never set by the constructor, such as productId, are not part of
        // it. Changing any field afterwards does not refresh key.
        this.key = createKey();
        this.gadgetId = gadgetId;
    }

    /**
     * Joins templateCode, contentCode, the stored OAID and user-id auth ints for authPackageName,
     * and querySource with underscores, e.g. "t1_c1_1_0_home". A null or empty authPackageName
     * gives 0 for both flags, an unset preference also reads as 0, and a null string field is
     * appended as "null".
     */
    private String createKey() {
        StringBuilder builder = new StringBuilder();
        builder.append(templateCode).append("_");
        builder.append(contentCode).append("_");
        builder.append(TextUtils.isEmpty(authPackageName) ? 0 : PreferenceUtils.preferences.getInt(AuthStatusStore.buildKey(authPackageName, "OAIDAuth"), 0)).append("_");
        builder.append(TextUtils.isEmpty(authPackageName) ? 0 : PreferenceUtils.preferences.getInt(AuthStatusStore.buildKey(authPackageName, "UserIdAuth"), 0)).append("_");
        builder.append(querySource);
        return builder.toString();
    }
}
