/*
 * Confirm-button listener tied to one ClubFavHolder. A click marks the holder's pending show
 * status as 2, then asks the view model to apply status 2 to the holder's team at its position and
 * widget, passing the holder along.
 */
package app.sports.ui;

import android.content.DialogInterface;

import com.miui.personalassistant.service.sports.entity.club.Team;

public final class TeamDialogConfirmListener implements DialogInterface.OnClickListener {
    public final ClubFavHolder holder;

    public TeamDialogConfirmListener(ClubFavHolder clubFavHolder) {
        this.holder = clubFavHolder;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        ClubFavHolder clubFavHolder = this.holder;
        clubFavHolder.pendingShowStatus = 2;
        Team team = clubFavHolder.team;
        // The league argument is null because only a team is involved here.
        clubFavHolder.favViewModel.requestShow(team, null, 2, clubFavHolder.position, clubFavHolder.widgetId, clubFavHolder);
    }
}
