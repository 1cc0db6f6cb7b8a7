/*
 * Implements AiSettingsHandler.Operator and keeps only the application Context taken from the
 * Context passed in.
 */
package app.express;

import android.content.Context;

import androidx.annotation.NonNull;

import ai.assistant.AiSettingsHandler;

public final class ExpressSourceProvider implements AiSettingsHandler.Operator {

    public final Context context;

    public ExpressSourceProvider(@NonNull final Context context) {
        super();
        // Keeping the application context rather than the caller's Context avoids holding a
        // short-lived Activity.
        this.context = context.getApplicationContext();
    }


}
