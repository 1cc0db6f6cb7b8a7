/*
 * Supplies the Intents that start authenticator setup, authorization and cancellation, all reached
 * through the single static instance field. Callers read that field when they need an Intent, so a
 * working implementation has to be assigned to it before the first request.
 */
package app.authenticator;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

public abstract class AuthenticatorIntentFactory {
    // Default instance that fails until an implementation is set.
    public static volatile AuthenticatorIntentFactory instance = new AuthenticatorIntentFactory() {
        @Override
        public final Intent getSetupIntent(Context context) {
            throw new IllegalStateException("should invoke method: set(AuthenticatorIntentInterface impl) first");
        }

        @Override
        public final Intent getAuthorizeIntent(Context context, Parcelable parcelable, String text, String extraText, Bundle bundle) {
            throw new IllegalStateException("should invoke method: set(AuthenticatorIntentInterface impl) first");
        }

        @Override
        public final Intent getCancelIntent(Context context) {
            throw new IllegalStateException("should invoke method: set(AuthenticatorIntentInterface impl) first");
        }
    };

    public abstract Intent getAuthorizeIntent(Context context, Parcelable parcelable, String text, String extraText, Bundle bundle);

    public abstract Intent getCancelIntent(Context context);

    public abstract Intent getSetupIntent(Context context);
}
