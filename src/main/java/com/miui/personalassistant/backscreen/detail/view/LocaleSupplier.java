/*
 * For kind 0, returns the default locale as language_country, such as en_US. For any other kind,
 * returns the value held by InstanceHolder.
 */
package com.miui.personalassistant.backscreen.detail.view;

import java.util.Arrays;
import java.util.Locale;

import functions.ActionCallback;

import holder.InstanceHolder;

public final class LocaleSupplier implements ActionCallback {
    public final int kind;

    public LocaleSupplier(int kind) {
        this.kind = kind;
    }

    @Override // callback.ActionCallback
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // When the locale has no country the result ends in an underscore, such as en_.
                return String.format("%s_%s", Arrays.copyOf(new Object[]{Locale.getDefault().getLanguage(), Locale.getDefault().getCountry()}, 2));
            default:
                return InstanceHolder.get().value();
        }
    }
}
