/*
 * Compiles a pattern on each invoke whose group 1 captures an "auth_code" JSON string value, e.g.
 * x1 from "auth_code": "x1".
 */
package com.miui.personalassistant.service.travel.util.bind;

import java.util.regex.Pattern;

public final class AuthCodePatternProvider implements kotlin.jvm.functions.Function0 {
    @Override
    public final Object invoke() {
        Pattern compile = Pattern.compile("\"auth_code\":\\s*\"(.*?)\"");
        return compile;
    }
}
