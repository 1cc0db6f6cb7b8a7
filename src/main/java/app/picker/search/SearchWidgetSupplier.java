/*
 * Callback whose invoke hands back the result of SearchWidgetResponseParser.createTransformer,
 * calling it again on every invocation.
 */
package app.picker.search;

import com.miui.personalassistant.picker.business.search.viewmodel.searchresult.SearchWidgetResponseParser;

import functions.ActionCallback;

public final class SearchWidgetSupplier implements ActionCallback {
    @Override
    public final Object invoke() {
        return SearchWidgetResponseParser.createTransformer();
    }
}
