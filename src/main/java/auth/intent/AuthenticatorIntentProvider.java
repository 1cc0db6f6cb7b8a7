/*
 * Declares three Intent factories, for sign-in, auth and settings, reached through the static
 * sImpl. The default sImpl throws IllegalStateException from every method, so a working
 * implementation must be assigned to sImpl before any call. The field is volatile, so an
 * assignment made on one thread is seen by later reads on other threads.
 */
package auth.intent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

public abstract class AuthenticatorIntentProvider {
    // Default instance fails until a real implementation is set.
    public static volatile AuthenticatorIntentProvider sImpl = new AuthenticatorIntentProvider() {
        @Override
        public final Intent createSignInIntent(Context context) {
            throw new IllegalStateException("should invoke method: set(AuthenticatorIntentInterface impl) first");
        }

        @Override
        public final Intent createAuthIntent(Context context, Parcelable account, String authTokenType, String statInfo, Bundle authOptions) {
            throw new IllegalStateException("should invoke method: set(AuthenticatorIntentInterface impl) first");
        }

        @Override
        public final Intent createSettingsIntent(Context context) {
            throw new IllegalStateException("should invoke method: set(AuthenticatorIntentInterface impl) first");
        }
    };

    public abstract Intent createAuthIntent(Context context, Parcelable account, String authTokenType, String statInfo, Bundle authOptions);

    public abstract Intent createSettingsIntent(Context context);

    public abstract Intent createSignInIntent(Context context);
}
