/*
 * Returns one of three values from invoke, chosen by the kind fixed at construction: the voice
 * assistant proxy URL built on the server base URL, a new ProvidedComponent, or a new
 * SearchRequestRecord.
 */
package assistant.providers;

import com.miui.personalassistant.picker.business.search.viewmodel.searchresult.SearchRequestRecord;

import components.ProvidedComponent;

import functions.ActionCallback;

import kotlin.LazyKt;

import app.task.ServiceSupplier;

public final class ProviderSupplier implements ActionCallback {

    public final int kind;

    public ProviderSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // Only kinds 0 and 1 are matched exactly; every other kind, negative ones included, falls
        // through to the search record.
        switch (this.kind) {
            case 0:
                return ServerEnvironment.getBaseUrl().concat("/personal/voiceAssistant/oauth/lingxi/dispatcher/proxy");
            case 1:
                ProvidedComponent component = new ProvidedComponent();
                LazyKt.lazy(new ServiceSupplier(1));
                return component;
            default:
                return SearchRequestRecord.create();
        }
    }
}
