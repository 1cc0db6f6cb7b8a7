/*
 * Reads and switches the named server environment for a context.
 */
package com.miui.personalassistant.debug.env;

import android.content.Context;

public interface EnvController {
    String getCurrentEnv(Context context);

    boolean switchEnv(Context context, String env);
}
