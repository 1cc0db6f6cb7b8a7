/*
 * Contract for preparing a store by name from a Context; init reports success.
 */
package com.miui.personalassistant.utils.datastore.contract;

import android.content.Context;

public interface DSInitializer {

    boolean init(Context context, String name);
}
