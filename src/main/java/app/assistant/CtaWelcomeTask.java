/*
 * Serves two unrelated callbacks over one Object target. Callers must pass a Context when using it
 * as a Supplier and a CountLimitStrategy when using it as a RequestCallback, because each method
 * casts target to its own type. As a Supplier it switches off the welcome flag and marks provision
 * CTA as done. As a callback it forwards responses to
 * CountLimitStrategy.resolveCountLimitResponse.
 */
package app.assistant;

import android.content.Context;
import android.provider.MiuiSettings;
import android.util.Log;

import androidx.appfunctions.y_2;
import androidx.core.util.Supplier;

import app.widget.limit.CountLimitStrategy;

import com.miui.personalassistant.core.cta.CtaDialogManager;
import com.miui.personalassistant.picker.repository.base.RequestCallback;
import com.miui.personalassistant.picker.repository.base.ResponseWrapper;
import com.miui.personalassistant.utils.AppLog2;

import kotlin.Unit;

public final class CtaWelcomeTask implements Supplier, RequestCallback {
    public final Object target;

    public CtaWelcomeTask(Object obj) {
        this.target = obj;
    }

    @Override
    public Object get() {
        Boolean cachedCtaWelcome = CtaDialogManager.cachedCtaWelcome;
        // The cached flag is set to FALSE first, then the same value is written to the secure
        // setting under the prefixed key_cta_welcome key, and only after that is provision CTA
        // status set to true.
        CtaDialogManager.cachedCtaWelcome = Boolean.FALSE;
        Context context = (Context) this.target;
        MiuiSettings.Secure.putBoolean(context.getContentResolver(), "com.miui.personalassistant.preferences.".concat("key_cta_welcome"), false);
        CtaProviderUtil.setProvisionCtaStatus(context, true);
        return Unit.INSTANCE;
    }

    @Override // com.miui.personalassistant.picker.repository.base.RequestCallback
    public void onResponse(ResponseWrapper responseWrapper) {
        CountLimitStrategy countLimitStrategy = (CountLimitStrategy) this.target;
        // Any exception from resolving the response is caught and logged with its message, so it
        // never propagates to the caller of onResponse.
        try {
            CountLimitStrategy.resolveCountLimitResponse(responseWrapper);
        } catch (Exception e) {
            boolean debug = AppLog2.DEBUG;
            Log.w("CountLimit.CountLimitStrategy", y_2.a("startCountLimit # cache failed: ", e.getMessage()));
        }
    }
}
