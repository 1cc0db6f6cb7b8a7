/*
 * Reports a click analytics event when accepted. It builds a two-entry map with a fixed element
 * type and the localized pa_sure string, then hands it to TrackReporter.trackClick under a fixed
 * event id.
 */
package app.assistant;

import android.content.Context;
import android.util.ArrayMap;

import androidx.core.util.Consumer;

import com.miui.personalassistant.R;
import com.miui.personalassistant.core.cta.CtaDialogManager;

import app.track2.TrackReporter;

public final class CtaClickTracker implements Consumer {
    public final Context context;
    public final CtaDialogManager ctaManager;

    public CtaClickTracker(Context context, CtaDialogManager ctaDialogManager) {
        this.ctaManager = ctaDialogManager;
        this.context = context;
    }

    @Override
    public final void accept(Object obj) {
        ArrayMap<String, Object> arrayMap = new ArrayMap<>();
        arrayMap.put("click_element_type", "\u6309\u94ae");
        // The text is resolved from the stored context on each call, so it follows that context's
        // current locale.
        arrayMap.put("click_element_text", this.context.getString(R.string.pa_sure));
        TrackReporter.trackClick("603.13.0.1.13677", arrayMap);
    }
}
