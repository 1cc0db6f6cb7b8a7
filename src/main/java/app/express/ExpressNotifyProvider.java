/*
 * Keeps only the application context of the given context and fills the
 * AiStockHandler.HandlerContext role without declaring any methods.
 */
package app.express;

import android.content.Context;

import androidx.annotation.NonNull;

import ai.assistant.AiStockHandler;

public final class ExpressNotifyProvider implements AiStockHandler.HandlerContext {
    public final Context context;

    public ExpressNotifyProvider(@NonNull final Context context) {
        super();
        this.context = context.getApplicationContext();
    }

    
}
