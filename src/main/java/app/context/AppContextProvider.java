/*
 * Holds the application context taken from the given context, offered as an AiStockHandler
 * provider.
 */
package app.context;

import android.content.Context;

import androidx.annotation.NonNull;

import ixnovan.stack.AiStockHandler;

public final class AppContextProvider implements AiStockHandler.Provider {
    public final Context appContext;

    public AppContextProvider(@NonNull Context appContext) {
        this.appContext = appContext.getApplicationContext();
    }
}
