// Stand-in for the AI voice engine SDK's auth.AuthProvider (outside code no registry serves): gives a
// channel the Authorization header for its requests. Off the phone there is no account to sign in
// with: it hands out the header its owner set, or null when none was set.
package auth;

public class AuthProvider {
    /** The header value the owner set (for example "Bearer ..."), or null. */
    public volatile String authHeader;

    public String getAuthHeader(boolean forceRefresh, boolean anonymous, Object extra) {
        return authHeader;
    }
}
