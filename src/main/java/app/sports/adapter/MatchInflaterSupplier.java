/*
 * Supplier that builds a LayoutInflater from the sports match adapter's context on every call, so
 * the context is read when invoked, not when this is constructed.
 */
package app.sports.adapter;

import android.view.LayoutInflater;

import com.miui.personalassistant.service.sports.page.adapter.SportsMatchAdapter;

import functions.NoArgSupplier;

public final class MatchInflaterSupplier implements NoArgSupplier {
    public final SportsMatchAdapter adapter;

    public MatchInflaterSupplier(SportsMatchAdapter sportsMatchAdapter) {
        this.adapter = sportsMatchAdapter;
    }

    @Override
    public final Object invoke() {
        return LayoutInflater.from(this.adapter.getContext());
    }
}
