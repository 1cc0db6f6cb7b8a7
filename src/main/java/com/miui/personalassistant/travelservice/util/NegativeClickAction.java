/*
 * Action for a promo dialog's negative button. It logs the press with the config's tag, invokes
 * the config's configureDialog function with null, and returns Unit.
 */
package com.miui.personalassistant.travelservice.util;

import android.util.Log;

import functions.NoArgSupplier;
import kotlin.Unit;

public final class NegativeClickAction implements NoArgSupplier
{
    public final TopActivityMonitor.PromoConfig state;

    @Override
    public final Object invoke()
    {
        TopActivityMonitor.PromoConfig promoconfig = state;
        Log.i("travelService_TopActivityMonitor", promoconfig.getTag() + " dialog negative clicked: \u53D6\u6D88");
        promoconfig.getConfigureDialog().invoke(null);
        return Unit.INSTANCE;
    }

    public NegativeClickAction(TopActivityMonitor.PromoConfig promoconfig)
    {
        state = promoconfig;
    }
}
