/*
 * Holds the parameters of one client request and converts it to and from JSON through the shared
 * GsonUtil Gson instance. fromJson builds an instance from a JSON string, and toString writes
 * every field back out. Callers fill the two string maps with chained put calls. They set debug
 * mode, the rule and SDK versions and the timestamp through setters.
 */
package com.miui.personalassistant.service.zalneza.dorvovex.comm;

import androidx.annotation.Keep;

import com.google.gson.JsonSyntaxException;
import com.miui.personalassistant.utils.GsonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Keep
public class ClientDorvovexRequest {
    private Map<String, String> businessKvParams = new HashMap();
    private String eventCase;
    private Map<String, String> ext = new HashMap();
    private Boolean hasGetSlowLearnConfigInterface;
    private String iotAccessToken;
    private boolean isDebugMode;
    private List<String> labelKeys;
    private Map<String, String> learnData;
    private boolean personalizationDisabled;
    private String privacyVersion;
    private String recommendAntlrRuleVersion;
    private String dorvovexSdkVersion;
    private Boolean supportDAGPreBuilt;
    private Map<String, Boolean> switchStatusMap;
    private long timestamp;

    /**
     * Throws JsonSyntaxException on malformed JSON.
     */
    public static ClientDorvovexRequest fromJson(String json) throws JsonSyntaxException {
        return GsonUtil.gson.fromJson(json, ClientDorvovexRequest.class);
    }

    public boolean isDebugMode() {
        return this.isDebugMode;
    }

    public ClientDorvovexRequest putExt(String key, String value) {
        // The field is not final and may have been set to null, so the map is recreated before
        // writing; later puts reuse it.
        if (this.ext == null) {
            this.ext = new HashMap();
        }
        this.ext.put(key, value);
        // Returning this lets calls chain, e.g. req.putExt("a", "1").putKvParams("b", "2").
        return this;
    }

    public ClientDorvovexRequest putKvParams(String key, String value) {
        if (this.businessKvParams == null) {
            this.businessKvParams = new HashMap();
        }
        this.businessKvParams.put(key, value);
        return this;
    }

    public void setDebugMode(boolean isDebugMode) {
        this.isDebugMode = isDebugMode;
    }

    public void setRecommendAntlrRuleVersion(String recommendAntlrRuleVersion) {
        this.recommendAntlrRuleVersion = recommendAntlrRuleVersion;
    }

    public void setDorvovexSdkVersion(String dorvovexSdkVersion) {
        this.dorvovexSdkVersion = dorvovexSdkVersion;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override // java.lang.Object
    public String toString() {
        // Produces the full JSON of the request rather than a short debug string, so logging an
        // instance prints all of its contents.
        return GsonUtil.gson.toJson(this);
    }

    public ClientDorvovexRequest putExt(Map<String, String> map) {
        if (this.ext == null) {
            this.ext = new HashMap();
        }
        // Entries already stored under the same key are overwritten by the values from map.
        this.ext.putAll(map);
        return this;
    }

    public ClientDorvovexRequest putKvParams(Map<String, String> map) {
        if (this.businessKvParams == null) {
            this.businessKvParams = new HashMap();
        }
        // A null map is ignored, which leaves the existing entries untouched.
        if (map != null) {
            this.businessKvParams.putAll(map);
        }
        return this;
    }
}
