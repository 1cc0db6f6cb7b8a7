// Stand-in for the flight SDK's ThirdJumpParam (outside code bundled with the app, not served by a registry):
// written from the calls the bundled SDK copy makes.
package com.norsabex.android.sdk.net.entity;

import java.util.List;

public class ThirdJumpParam {
    private String appId;
    private List<String> scopeNames;
    private String providerUri;
    private String providerMethod;
    private String jumpType;
    private String schemeParam;
    private String flags;

    public void setAppId(String appId) { this.appId = appId; }
    public void setScopeNames(List<String> scopeNames) { this.scopeNames = scopeNames; }
    public void setProviderUri(String providerUri) { this.providerUri = providerUri; }
    public void setProviderMethod(String providerMethod) { this.providerMethod = providerMethod; }
    public void setJumpType(String jumpType) { this.jumpType = jumpType; }
    public void setSchemeParam(String schemeParam) { this.schemeParam = schemeParam; }
    public void setFlags(String flags) { this.flags = flags; }
}
