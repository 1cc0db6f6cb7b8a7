/*
 * Lazily supplies one of two objects chosen by the kind code given at construction. Kind 0 builds
 * the detail network service from a repository's application, and any other kind looks up a text
 * view inside a view; in both cases target is cast to the type that kind expects.
 */
package com.miui.personalassistant.backscreen.detail.data.repository;

import android.view.View;
import android.widget.TextView;

import com.miui.personalassistant.R;
import com.miui.personalassistant.picker.business.detail.service.PickerDetailService;

import functions.NoArgSupplier;
import app.network.retrofit.AccountClientFactory;

public final class DetailServiceProvider implements NoArgSupplier {
    public final int kind;
    public final Object target;

    public DetailServiceProvider(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        // Every kind except 0 falls to the default branch, so passing a non-View target with such
        // a kind fails with a ClassCastException at the cast.
        switch (this.kind) {
            case 0:
                BackScreenDetailRepository repository = (BackScreenDetailRepository) this.target;
                return AccountClientFactory.getInstance(repository.application).getService(PickerDetailService.class);
            default:
                View view = (View) this.target;
                return (TextView) view.findViewById(R.id.league);
        }
    }
}
