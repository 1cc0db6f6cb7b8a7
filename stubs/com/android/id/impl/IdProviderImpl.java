/*
 * Stands in for the phone framework's id provider (com.android.id.impl.IdProviderImpl), which
 * IdentifierHelper loads by reflection and asks for the device's anonymous ids. It hands out the
 * identifier service's ids (com.android.id.IdentifierManager).
 */
package com.android.id.impl;

import android.content.Context;

import com.android.id.IdentifierManager;

public class IdProviderImpl {
    public String getOAID(Context context) {
        return IdentifierManager.getOAID(context);
    }

    public String getVAID(Context context) {
        return IdentifierManager.getVAID(context);
    }

    public String getUDID(Context context) {
        return IdentifierManager.getUDID(context);
    }

    public String getAAID(Context context) {
        return IdentifierManager.getAAID(context);
    }
}
