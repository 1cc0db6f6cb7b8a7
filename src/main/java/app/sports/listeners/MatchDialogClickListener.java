/*
 * Handles a dialog button by opening the match target, either by uri or by name, and then closing
 * the dialog.
 */
package app.sports.listeners;

import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.miui.personalassistant.service.sports.page.ui.fragment.SportsMatchFragment;
import com.miui.personalassistant.utils.IntentUtils2;

public final class MatchDialogClickListener implements DialogInterface.OnClickListener {

    public final String uri;
    public final SportsMatchFragment matchFragment;
    public final FragmentActivity activity;
    public final String name;

    public MatchDialogClickListener(String uri, SportsMatchFragment matchFragment, String name, FragmentActivity activity) {
        this.uri = uri;
        this.matchFragment = matchFragment;
        this.name = name;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // A null or empty uri falls back to launching by name through the fragment's activity;
        // otherwise the uri is opened with the activity given to the constructor. The dialog is
        // dismissed in both cases.
        boolean empty = TextUtils.isEmpty(uri);
        String sportsUri = name;
        if (empty) {
            IntentUtils2.launchByName(matchFragment.getActivity(), sportsUri);
        } else {
            IntentUtils2.launchUri(activity, uri);
        }
        dialogInterface.dismiss();
    }

}
