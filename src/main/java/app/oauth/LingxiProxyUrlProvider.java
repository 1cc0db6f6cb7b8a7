/*
 * Builds the OAuth dispatcher proxy URL on each call by appending a fixed path to the base URL
 * from NetConstants.
 */
package app.oauth;

import com.miui.personalassistant.service.zalneza.dorvovex.comm.NetConstants;

import functions.NoArgSupplier;

public final class LingxiProxyUrlProvider implements NoArgSupplier {
    @Override
    public String invoke() {
        return NetConstants.INSTANCE.getBaseUrl().concat("/personal/voiceAssistant/oauth/lingxi/dispatcher/proxy");
    }
}
