/*
 * Holder of one shared string constant; the private constructor blocks instances.
 */
package com.miui.home.launcher.assistant.transition.service.personalmanage.miot.constant;

public final class MiotConst {
    private MiotConst() {
    }

    public static final String ACTION_AUTH_PASS_STATUS = "action_auth_pass_status";
}
