/*
 * Callback that looks up the league TextView inside the held view each time it is invoked. The
 * result is not cached, so every call repeats the search.
 */
package app.sports.ui;

import android.view.View;
import android.widget.TextView;

import com.miui.personalassistant.R;

import functions.ActionCallback;

public final class LeagueTextViewSupplier implements ActionCallback {
    public final View view;

    public LeagueTextViewSupplier(View view) {
        this.view = view;
    }

    @Override // functions.ActionCallback
    public final Object invoke() {
        return (TextView) this.view.findViewById(R.id.league);
    }
}
