/*
 * One class serves two unrelated callbacks through the same target field, which each method casts
 * to its own type. As a Supplier, get revokes CTA-related state for a Context target: travel data,
 * the geo-fence flag, express widgets, CTA state and widget sync. It then returns Boolean.TRUE. As
 * an ActionBarCoordinateListener, a scales two stored values on an ActionBarImpl target.
 */
package privacy.dialog;

import android.content.Context;
import android.provider.MiuiSettings;
import android.util.Log;

import androidx.core.util.Supplier;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.service.express.widget.ExpressWidgetUtils;
import com.miui.personalassistant.service.express.widget.SmallExpressWidgetProvider;
import com.miui.personalassistant.service.travel.util.TravelCpBindCTAHelper;
import com.miui.personalassistant.travelservice.TravelCenter;
import com.miui.personalassistant.travelservice.card.TravelCardController;
import com.miui.personalassistant.travelservice.datacenter.TravelDataRepository;

import app.cta.CtaStateHelper;
import miuix.appcompat.internal.app.widget.ActionBarCoordinateListener;
import miuix.appcompat.internal.app.widget.ActionBarImpl;
import widget.sync.WidgetSyncHelper;

public final class RevokeCtaSupplier implements Supplier, ActionBarCoordinateListener {
    public final Object target;

    /**
     * target must be a Context when get is used and an ActionBarImpl when a is used; the wrong
     * type fails with ClassCastException.
     */
    public RevokeCtaSupplier(Object target) {
        this.target = target;
    }

    @Override
    public void a(int i, int i2) {
        ActionBarImpl actionBarImpl = (ActionBarImpl) this.target;
        actionBarImpl.R = i;
        actionBarImpl.S = i2;
        // Ratio from f is (height + translationY) / height, so 100 and -20 give 0.8. When T is
        // non-zero it is (T - translationY) / T instead, so T 100 and translationY 25 give 0.75. A
        // zero height forces 1.0, so P and Q equal R and S.
        float height = ((actionBarImpl.f.getHeight() + actionBarImpl.f.getTranslationY()) / ((float) actionBarImpl.f.getHeight()));
        if (((double) actionBarImpl.T) != 0.0d) {
            height = ((float) actionBarImpl.T) - actionBarImpl.f.getTranslationY();
            height /= (float) actionBarImpl.T;
        }
        if (actionBarImpl.f.getHeight() == 0) {
            height = 1.0f;
        }
        // Results truncate toward zero: R 40, S 60 and ratio 0.75 give P 30 and Q 45.
        actionBarImpl.P = (int) (((float) actionBarImpl.R) * height);
        actionBarImpl.Q = (int) (height * ((float) actionBarImpl.S));
    }

    @Override
    public Object get() {
        Context context = (Context) this.target;
        TravelCpBindCTAHelper.onCTARevoke(context);
        // Travel cleanup is one try block: a failure skips the remaining deletes in it and is only
        // logged. The widget revoke and CTA update below still run.
        try {
            PAApplication application = TravelCenter.INSTANCE.getApplication();
            if (application != null) {
                MiuiSettings.Secure.putBoolean(application.getContentResolver(), "com.miui.personalassistant.preferences.".concat("travel_geo_fence_enable"), false);
            }
            TravelDataRepository dataRepository = TravelCenter.dataRepository;
            dataRepository.getDaoHolder().getDao().getValue().deleteAll();
            dataRepository.getCrgtDataSource().getTravelDao().deleteAll();
            TravelCardController card = TravelCenter.INSTANCE.getCardController();
            if (card != null) {
                card.clearTravelData();
            }
            dataRepository.getSmsTravelDataManager().getDao().deleteAll();
            Log.i("travelService_TravelCenter", "travel center performed revoke CTA");
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder("revokeCTA failure err msg ");
            String message = e.getMessage();
            if (message == null) {
                message = "";
            }
            sb.append(message);
            Log.e("travelService_TravelCenter", sb.toString());
        }
        ExpressWidgetUtils.INSTANCE.revokeCTA(context, SmallExpressWidgetProvider.class);
        CtaStateHelper.updateCtaState(context, false);
        // Sync reset failures are caught separately, so the method still returns TRUE.
        try {
            Log.i("PrivacyUtil", "start sync reset");
            WidgetSyncHelper.syncWhenReset();
        } catch (Exception e) {
            Log.e("PrivacyUtil", "sync logout error");
        }
        return Boolean.TRUE;
    }
}
