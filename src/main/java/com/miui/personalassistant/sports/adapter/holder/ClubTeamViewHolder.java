/*
 * Row for one team in the club list, with a favourite toggle. A click checks the network, picks
 * the target status from the button's selected state (1 to add, 2 to remove) and asks
 * SportsClubViewModel to send the request, with this holder as the callback. onFavChanged then
 * applies the result on the view's thread. On success it records the new status on the item,
 * tracks the event, updates the button and adds or removes the team in local storage. mFavStatus
 * carries the requested status from the click to that callback.
 */
package com.miui.personalassistant.sports.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.personalassistant.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.sports.SportsTrackHelper;
import com.miui.personalassistant.sports.db.SportsStorageHelper;
import com.miui.personalassistant.sports.entity.ContentFavEntity;
import com.miui.personalassistant.sports.entity.ContentTeamEntity;
import com.miui.personalassistant.sports.model.OnFavChangedListener;
import com.miui.personalassistant.sports.model.SportsClubViewModel;
import com.miui.personalassistant.util.ImageUtil;
import com.miui.personalassistant.util.NetworkUtils;
import com.miui.personalassistant.util.ToastUtil;

public class ClubTeamViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener, OnFavChangedListener {

    private String TAG = "ClubTeamViewHolder";

    /**
     * Boxed so it is compared with the item's Integer watchStatus through equals, by value rather
     * than by reference.
     */
    private static final Integer IS_FAV = 1;

    private ImageView mLogo;
    private TextView mName;
    private ImageView mFavBtn;
    private Context mContext;
    private ContentTeamEntity.ResultEntity.LeagueEntity.TeamEntity mItem;
    private SportsClubViewModel mViewModel;
    private int mFavStatus;

    public ClubTeamViewHolder(@NonNull View itemView, SportsClubViewModel viewModel) {
        super(itemView);
        mViewModel = viewModel;
        mContext = itemView.getContext();
        mName = itemView.findViewById(R.id.name);
        mLogo = itemView.findViewById(R.id.logo);
        mFavBtn = itemView.findViewById(com.miui.internal.R.id.fav_btn);
        // The whole row, not only the button, triggers the toggle.
        itemView.setOnClickListener(this);
    }

    public void bind(ContentTeamEntity.ResultEntity.LeagueEntity.TeamEntity item) {
        mItem = item;
        if (mItem == null) {
            return;
        }
        ImageUtil.display(mItem.logoLink, mLogo);
        mName.setText(mItem.name);
        // onClick reads the button's selected state to choose the direction, so it has to match
        // the item's status on every bind.
        mFavBtn.setSelected(mItem.watchStatus != null && mItem.watchStatus.equals(IS_FAV));
    }

    @Override
    public void onClick(View v) {
        if (!NetworkUtils.isNetWorkConnected(mContext)) {
            ToastUtil.show(mContext, R.string.net_unavailable);
            return;
        }
        if (!mFavBtn.isSelected()) {
            mFavStatus = IS_FAV;
        } else {
            mFavStatus = 2;
        }
        mViewModel.requestFav(mItem, mFavStatus, this);
    }

    @Override
    public void onFavChanged(ContentFavEntity entity) {
        // Posted so the view and storage updates run on the view's thread, whichever thread
        // delivers the result.
        itemView.post(() -> {
            PALog.i(TAG, "onFavChanged: " + entity);
            if (entity == null || !entity.result) {
                return;
            }
            // Writing the status back to the item keeps it correct when the row is bound again
            // later.
            mItem.watchStatus = mFavStatus;
            SportsTrackHelper.INSTANCE.trackFavTeam(mContext, mItem.sportsType, mItem.name, mFavStatus);
            switch (mFavStatus) {
                case 1:
                    mFavBtn.setSelected(true);
                    mItem.watchTime = entity.watchTime;
                    SportsStorageHelper.insertFavTeam(mContext, mItem);
                    break;
                case 2:
                    mFavBtn.setSelected(false);
                    SportsStorageHelper.deleteFavTeam(mContext, mItem);
                    break;
                default:
                    break;
            }
        });
    }
}
