/*
 * Holds a provider, an express name and a list of ThirdPartyUri jump links behind private fields,
 * so the getters and setters are the only way in.
 */
package com.miui.personalassistant.service.express.bean;

import helper.ShortcutStatsHelper;

import java.util.List;

public class SendPackage {
    private String expressName;
    private String provider;
    private List<ThirdPartyUri> sendJumpUrls;

    public String getExpressName() {
        return this.expressName;
    }

    public String getProvider() {
        return this.provider;
    }

    public List<ThirdPartyUri> getSendJumpUrls() {
        return this.sendJumpUrls;
    }

    public void setExpressName(String expressName) {
        this.expressName = expressName;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setSendJumpUrls(List<ThirdPartyUri> sendJumpUrls) {
        this.sendJumpUrls = sendJumpUrls;
    }

    @Override
    public String toString() {
        // Both strings are printed in single quotes, provider first; the link list and closing
        // brace are then left to ShortcutStatsHelper.appendList, whose String is returned.
        StringBuilder builder = new StringBuilder("SendPackage{provider='");
        builder.append(this.provider);
        builder.append('\'');
        builder.append(", expressName='");
        builder.append(this.expressName);
        builder.append('\'');
        builder.append(", sendJumpUrls=");
        return ShortcutStatsHelper.appendList(builder, this.sendJumpUrls, '}');
    }
}
