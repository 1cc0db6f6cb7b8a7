/*
 * Callback that each registered importer implements to receive the Context.
 */
package com.miui.personalassistant.utils.datastore.imports;

import android.content.Context;

public interface DSImportable {
    void onImport(Context context);
}
