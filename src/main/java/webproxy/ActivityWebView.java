/*
 * A CommonWebView built from one context that also keeps a reference to the activity passed as its
 * first argument.
 */
package webproxy;

import com.miui.personalassistant.service.zalneza.web.AiWebActivity;
import com.miui.personalassistant.service.zalneza.web.CommonWebView;

public final class ActivityWebView extends CommonWebView {
    public final AiWebActivity activity;

    public ActivityWebView(AiWebActivity aiWebActivity, AiWebActivity context) {
        super(context);
        this.activity = aiWebActivity;
    }
}
