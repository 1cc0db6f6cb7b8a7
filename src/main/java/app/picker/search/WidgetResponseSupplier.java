package app.picker.search;

import com.miui.personalassistant.picker.business.search.viewmodel.searchresult.SearchWidgetResponseParser;

import functions.NoArgSupplier;

/**
 * Each call asks the widget response parser for a transformer.
 */
public final class WidgetResponseSupplier implements NoArgSupplier {
    @Override // app.function.NoArgSupplier
    public final Object invoke() {
        return SearchWidgetResponseParser.createTransformer();
    }
}
