/*
 * Supplier that returns a new TravelMMKVHelper instance each time it is invoked.
 */
package com.miui.personalassistant.travelservice.util;

import functions.NoArgSupplier;

public final class MmkvHelperSupplier implements NoArgSupplier
{
    @Override
    public final Object invoke()
    {
        return new TravelMMKVHelper();
    }

    public MmkvHelperSupplier()
    {
    }
}
