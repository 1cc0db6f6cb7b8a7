package sports.listeners;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.navigation.Navigation;

import com.miui.personalassistant.R;
import com.miui.personalassistant.service.sports.page.ui.fragment.SportsMatchFragment;

import sports.jump.SportsJumpHelper;

/**
 * The match page's action bar button: opens the favourites page of the same widget (its link
 * carries both widget ids, as the widget's own link does).
 */
public final class SportsMatchFavClickListener implements View.OnClickListener {

    public final SportsMatchFragment fragment;

    public SportsMatchFavClickListener(SportsMatchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.setData(SportsJumpHelper.buildSettingsUri(fragment.getOriginWidgetId(), fragment.getMiuiWidgetId()));
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_intent", intent);
        Navigation.findNavController(view).navigate(R.id.fragment_sports_fav, bundle);
    }
}
