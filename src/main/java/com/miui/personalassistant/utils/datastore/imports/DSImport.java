/*
 * Keeps a shared static registry of importers; execImport passes the given context to each
 * non-null entry in list order and does nothing for an empty list.
 */
package com.miui.personalassistant.utils.datastore.imports;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class DSImport {

    protected static final List<DSImportable> IMPORTS = new ArrayList<>();

    public static void execImport(Context context) {
        if (IMPORTS.isEmpty()) {
            return;
        }
        for (DSImportable importable : IMPORTS) {
            if (importable != null) {
                importable.onImport(context);
            }
        }
    }
}
