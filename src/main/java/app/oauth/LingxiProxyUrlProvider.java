package app.oauth;

import functions.NoArgSupplier;

public final class LingxiProxyUrlProvider implements NoArgSupplier {
    @Override
    public String invoke() {
        // Built on every call, so a changed base URL is picked up.
        return ApiEnvironment.getBaseUrl().concat("/personal/voiceAssistant/oauth/lingxi/dispatcher/proxy");
    }
}
