/*
 * Supplier whose kind picks one of two jobs on target. Kind 0 treats target as a Context and
 * withdraws the CTA-dependent state: travel binding, the geo-fence secure setting, stored trips
 * and card data, the express widget and the saved CTA state. It then runs a reset sync and returns
 * Boolean.TRUE. Every other kind treats target as a CloudOfflineWidgetHelper, calls
 * tryOfflineWidget and returns Unit.
 */
package app.privacy2;

import android.content.Context;
import android.provider.MiuiSettings;
import android.util.Log;

import androidx.core.util.Supplier;

import app.cta.CtaStateHelper;
import app.deferred.WidgetUploader;
import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.push.cloudOffline.CloudOfflineWidgetHelper;
import com.miui.personalassistant.service.express.widget.ExpressWidgetUtils;
import com.miui.personalassistant.service.express.widget.SmallExpressWidgetProvider;
import com.miui.personalassistant.service.travel.util.TravelCpBindCTAHelper;
import com.miui.personalassistant.travelservice.TravelCenter;
import com.miui.personalassistant.travelservice.card.TravelCardController;
import com.miui.personalassistant.travelservice.datacenter.TravelDataRepository;
import com.miui.personalassistant.utils.DebugLog;

public final class PrivacyRevokeTask implements Supplier {
    public final int kind;
    public final java.lang.Object target;

    /**
     * target's type must match kind, or the cast in get throws ClassCastException.
     */
    public PrivacyRevokeTask(java.lang.Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final java.lang.Object get() {
        java.lang.Object target = this.target;
        switch (this.kind) {
            case 0: {
                Context context = (Context) target;
                TravelCpBindCTAHelper.onCTARevoke(context);
                // The travel cleanup shares one try. The first failure skips the remaining
                // deletions but is only logged, and the steps after it still run.
                try {
                    PAApplication provider = TravelCenter.INSTANCE.getApplication();
                    // The geo-fence flag is written only when TravelCenter has an application.
                    if (provider != null) {
                        MiuiSettings.Secure.putBoolean(provider.getContentResolver(),
                                "com.miui.personalassistant.preferences.".concat("travel_geo_fence_enable"), false);
                    }
                    // The user's deleted-trip records, railway trips, the home card's data and the
                    // trips read from messages.
                    TravelDataRepository repository = TravelCenter.dataRepository;
                    repository.getDaoHolder().getDao().getValue().deleteAll();
                    repository.getCrgtDataSource().getTravelDao().deleteAll();
                    TravelCardController card = TravelCenter.INSTANCE.getCardController();
                    if (card != null) {
                        card.clearTravelData();
                    }
                    repository.getSmsTravelDataManager().getDao().deleteAll();
                    Log.i("travelService_TravelCenter", "travel center performed revoke CTA");
                } catch (Exception e) {
                    String message = e.getMessage();
                    Log.e("travelService_TravelCenter",
                            "revokeCTA failure err msg ".concat(message == null ? "" : message));
                }
                // These two calls sit outside any try, so an exception here leaves get before the
                // sync and the TRUE result.
                ExpressWidgetUtils.INSTANCE.revokeCTA(context, SmallExpressWidgetProvider.class);
                CtaStateHelper.updateCtaState(context, false);
                // A failing reset sync is logged without detail, and TRUE is still returned.
                try {
                    boolean isDebug = DebugLog.DEBUG;
                    Log.i("PrivacyUtil", "start sync reset");
                    WidgetUploader.syncWhenReset();
                } catch (Exception e) {
                    boolean isDebug = DebugLog.DEBUG;
                    Log.e("PrivacyUtil", "sync logout error");
                }
                return Boolean.TRUE;
            }
            // Any kind other than 0 lands here, and kotlin.Unit serves as the no-value result.
            default:
                ((CloudOfflineWidgetHelper) target).tryOfflineWidget();
                return kotlin.Unit.INSTANCE;
        }
    }
}
