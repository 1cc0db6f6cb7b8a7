/*
 * Confirm-button listener tied to one LeagueFavHolder. A click marks the holder's pending show
 * status as 2, then asks the holder's view model to apply status 2 to the holder's league at its
 * position and widget, passing the holder along for the result.
 */
package app.sports.ui;

import android.content.DialogInterface;

import com.miui.personalassistant.service.sports.entity.club.League;

public final class LeagueDialogConfirmListener implements DialogInterface.OnClickListener {
    public final LeagueFavHolder holder;

    public LeagueDialogConfirmListener(LeagueFavHolder leagueFavHolder) {
        this.holder = leagueFavHolder;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        LeagueFavHolder leagueFavHolder = this.holder;
        leagueFavHolder.pendingShowStatus = 2;
        League league = leagueFavHolder.league;
        // The team argument is null because only a league is involved here.
        leagueFavHolder.favViewModel.requestShow(null, league, 2, leagueFavHolder.position, leagueFavHolder.widgetId, leagueFavHolder);
    }
}
