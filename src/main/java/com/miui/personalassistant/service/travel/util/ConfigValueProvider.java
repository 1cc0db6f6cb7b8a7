/*
 * Supplies one of two fixed values on each invoke, chosen by kind: 0 yields a newly compiled
 * pattern, any other kind yields a zone ID.
 */
package com.miui.personalassistant.service.travel.util;

import java.time.ZoneId;
import java.util.regex.Pattern;

public final class ConfigValueProvider implements kotlin.jvm.functions.Function0 {
    public final int kind;

    public ConfigValueProvider(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // Matches only non-empty strings made solely of ASCII letters and digits, e.g.
                // "AB12" but not "" or "A-1".
                Pattern compile = Pattern.compile("^[a-zA-Z0-9]+$");
                return compile;
            default:
                ZoneId of2 = ZoneId.of("Asia/Shanghai");
                return of2;
        }
    }
}
