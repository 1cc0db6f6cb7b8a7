// Stand-in for the sign-in SDK's third-party sign-in request (auth.login.OAuthRequest): the provider,
// its app id, the code the provider's sign-in returned and the caller's extra.
package auth.login;

public final class OAuthRequest {
    public final String provider;
    public final String appId;
    public final String code;
    public final String extra;

    public OAuthRequest(String provider, String appId, String code, String extra) {
        this.provider = provider;
        this.appId = appId;
        this.code = code;
        this.extra = extra;
    }
}
