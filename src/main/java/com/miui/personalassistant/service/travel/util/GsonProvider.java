/*
 * Creates a new, default-configured Gson instance each time it is invoked.
 */
package com.miui.personalassistant.service.travel.util;

import com.google.gson.Gson;

public final class GsonProvider implements kotlin.jvm.functions.Function0 {
    @Override
    public final Object invoke() {
        return new Gson();
    }
}
