/*
 * Supplies a Boolean flag chosen by a mode fixed at construction. Mode 0 always yields true, and
 * any other mode asks the shared ServiceHolder instance whether it is enabled at call time.
 */
package com.miui.personalassistant.service.travel.util.bind;

import config.ServiceHolder;

import kotlin.jvm.functions.Function0;

public final class ConfigFlagProvider implements Function0 {
    private final int mode;

    public ConfigFlagProvider(int mode) {
        this.mode = mode;
    }

    @Override
    public Object invoke() {
        switch (mode) {
            case 0:
                return Boolean.TRUE;
            default:
                return ServiceHolder.getInstance().isEnabled();
        }
    }
}
