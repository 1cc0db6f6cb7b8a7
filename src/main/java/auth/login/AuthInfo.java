/*
 * Holds an access token and open id pair, both fixed at construction.
 */
package auth.login;

public final class AuthInfo {

    public final String accessToken;
    public final String openId;

    public AuthInfo(String accessToken, String openId) {
        this.accessToken = accessToken;
        this.openId = openId;
    }
}
