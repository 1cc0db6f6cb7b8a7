/*
 * Web view tied to an activity: the second constructor argument is the context given to the parent
 * view, and the first is kept in the public field.
 */
package web;

import com.miui.personalassistant.service.zalneza.web.AiWebActivity;
import com.miui.personalassistant.service.zalneza.web.CommonWebView;

public final class AiWebView extends CommonWebView {
    public final AiWebActivity activity;

    public AiWebView(AiWebActivity activity, AiWebActivity context) {
        super(context);
        this.activity = activity;
    }
}
