/*
 * Reports an analytics click carrying an element type and the pa_sure label text each time it is
 * called; the Unit argument carries no data and is not used.
 */
package app.cta;

import android.content.Context;
import android.util.ArrayMap;

import com.miui.personalassistant.R;

import app.track2.AnalyticsTracker;

import kotlin.Unit;

public final class CtaClickTracker implements androidx.core.util.Consumer {

    public final com.miui.personalassistant.core.cta.CtaDialogManager cta;

    public final Context context;

    public CtaClickTracker(Context context, com.miui.personalassistant.core.cta.CtaDialogManager dialogManager) {
        this.cta = dialogManager;
        this.context = context;
    }

    @Override // androidx.core.util.Consumer
    public final void accept(Object obj) {
        final Unit result = (Unit) obj;
        com.miui.personalassistant.core.cta.CtaDialogManager dialogManager = this.cta;
        Context context = this.context;
        dialogManager.getClass();
        // The label text is read from the stored context at call time, so it follows that
        // context's current resources.
        ArrayMap<String, Object> map = new ArrayMap<>();
        map.put("click_element_type", "\u6309\u94ae");
        map.put("click_element_text", context.getString(R.string.pa_sure));
        AnalyticsTracker.trackClick("603.13.0.1.13677", map);
    }
}
