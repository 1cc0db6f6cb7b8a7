/*
 * Supplies one of two unrelated objects by kind. Kind 0 yields a regex that captures the auth_code
 * string value from JSON text, and any other kind yields
 * SearchRequestRecord.createRequestTypesList().
 */
package com.miui.personalassistant.service.travel.util.bind;

import com.miui.personalassistant.picker.business.search.viewmodel.searchresult.SearchRequestRecord;

import java.util.regex.Pattern;

import kotlin.jvm.functions.Function0;

public final class PatternOrRecordProvider implements Function0 {
    private final int kind;

    public PatternOrRecordProvider(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        // Each call compiles a new Pattern. The lazy group stops at the first closing quote, so
        // for {"auth_code": "ab12"} group 1 is ab12.
        switch (kind) {
            case 0:
                // Extracts the auth_code value from a JSON response
                return Pattern.compile("\"auth_code\":\\s*\"(.*?)\"");
            default:
                return SearchRequestRecord.createRequestTypesList();
        }
    }
}
