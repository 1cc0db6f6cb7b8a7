package app.picker.search;

import com.miui.personalassistant.picker.business.search.viewmodel.searchresult.SearchSuitResponseParser;

import functions.NoArgSupplier;

/**
 * Each call asks the suit parser for a transformer.
 */
public final class SuitResponseSupplier implements NoArgSupplier {
    @Override // app.function.NoArgSupplier
    public final Object invoke() {
        return SearchSuitResponseParser.createTransformer();
    }
}
