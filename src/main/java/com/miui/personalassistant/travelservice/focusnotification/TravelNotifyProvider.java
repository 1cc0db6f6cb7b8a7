/*
 * A Kotlin Function0 factory whose invoke returns a new ArrivalTimeResolver on each call.
 */
package com.miui.personalassistant.travelservice.focusnotification;

import kotlin.jvm.functions.Function0;

public final class TravelNotifyProvider implements Function0 {
    @Override
    public final Object invoke() {
        return new ArrivalTimeResolver();
    }
}
