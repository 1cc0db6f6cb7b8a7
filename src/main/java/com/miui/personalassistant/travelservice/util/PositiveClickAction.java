/*
 * Action for a promo dialog's positive button. It logs the press with the config's tag and invokes
 * the config's configureDialog function with null. If TravelCenter holds a TravelCpBindLauncher,
 * it then asks that launcher to start binding for the application, passing the config's remind
 * flag.
 */
package com.miui.personalassistant.travelservice.util;

import android.util.Log;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.PAApplication.TravelCpBindLauncher;
import com.miui.personalassistant.travelservice.TravelCenter;

import functions.NoArgSupplier;
import kotlin.Unit;

public final class PositiveClickAction implements NoArgSupplier
{
    public final TopActivityMonitor.PromoConfig state;
    public final PAApplication app;

    @Override
    public final Object invoke()
    {
        TopActivityMonitor.PromoConfig promoconfig = state;
        Log.i("travelService_TopActivityMonitor", promoconfig.getTag().concat(" dialog positive clicked: \u53BB\u7ED1\u5B9A"));
        promoconfig.getConfigureDialog().invoke(null);
        TravelCpBindLauncher launcher = TravelCenter.getApplicationCallback();
        // With no launcher registered, the click only logs and passes null to configureDialog.
        if(launcher != null)
        {
            boolean flag = promoconfig.getRemindEnabled();
            launcher.launchTravelCpBind(app, flag);
        }
        return Unit.INSTANCE;
    }

    public PositiveClickAction(PAApplication paapplication, TopActivityMonitor.PromoConfig promoconfig)
    {
        state = promoconfig;
        app = paapplication;
    }
}
