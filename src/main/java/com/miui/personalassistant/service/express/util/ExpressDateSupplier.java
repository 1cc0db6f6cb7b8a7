/*
 * Each call to get returns whatever DateUtil.createYyyyMMddFormat produces for that call.
 */
package com.miui.personalassistant.service.express.util;

import java.util.function.Supplier;

public final class ExpressDateSupplier implements Supplier {
    @Override
    public final Object get() {
        return DateUtil.createYyyyMMddFormat();
    }
}
