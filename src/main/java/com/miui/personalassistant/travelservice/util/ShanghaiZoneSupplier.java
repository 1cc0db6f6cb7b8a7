/*
 * Supplier that returns the Asia/Shanghai ZoneId, looked up again on every call.
 */
package com.miui.personalassistant.travelservice.util;

import java.time.ZoneId;

import functions.NoArgSupplier;

public final class ShanghaiZoneSupplier implements NoArgSupplier
{
    @Override
    public final Object invoke()
    {
        return ZoneId.of("Asia/Shanghai");
    }

    public ShanghaiZoneSupplier()
    {
    }
}
