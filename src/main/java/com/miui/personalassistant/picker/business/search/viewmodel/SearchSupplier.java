/*
 * Acts as a factory for three unrelated objects chosen by mode: mode 0 builds a
 * SearchLiveDataHolder, mode 1 compiles a pattern, and any other mode builds a
 * TravelActionBarStrategy. Each invoke creates a new instance, so a caller wanting one shared
 * object must keep the result.
 */
package com.miui.personalassistant.picker.business.search.viewmodel;

import com.miui.personalassistant.picker.business.search.viewmodel.searchresult.SearchLiveDataHolder;
import com.miui.personalassistant.service.travel.base.BaseTravelActivity;
import com.miui.personalassistant.service.travel.base.TravelActionBarStrategy;

import java.util.regex.Pattern;

public final class SearchSupplier implements kotlin.jvm.functions.Function0 {

    public final int mode;

    public SearchSupplier(final int mode) {
        this.mode = mode;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 0: {
                return new SearchLiveDataHolder();
            }
            case 1: {
                // Matches only strings made wholly of one or more ASCII letters and digits:
                // "abc123" matches, "abc-1" does not.
                return Pattern.compile("^[a-zA-Z0-9]+$");
            }
            default: {
                int defaultValue = BaseTravelActivity.DEFAULT_VALUE;
                return new TravelActionBarStrategy();
            }
        }
    }
}
