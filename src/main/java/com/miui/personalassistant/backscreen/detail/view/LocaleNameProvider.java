/*
 * Supplies, by kind code, either the default locale formatted as a language and country string or
 * an edit validator from the picker editor helper.
 */
package com.miui.personalassistant.backscreen.detail.view;

import com.miui.personalassistant.picker.business.detail.utils.PickerDetailEditorHelper;

import java.util.Arrays;
import java.util.Locale;

import functions.NoArgSupplier;

public final class LocaleNameProvider implements NoArgSupplier {
    public final int kind;

    public LocaleNameProvider(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // The two-element array is spread as the varargs, so language fills the first %s
                // and country the second; an English, United States locale yields "en_US".
                String format = String.format("%s_%s", Arrays.copyOf(new Object[]{Locale.getDefault().getLanguage(), Locale.getDefault().getCountry()}, 2));
                return format;
            default:
                // Every kind except 0 lands here and returns whatever the helper builds.
                return PickerDetailEditorHelper.newEditValidator();
        }
    }
}
