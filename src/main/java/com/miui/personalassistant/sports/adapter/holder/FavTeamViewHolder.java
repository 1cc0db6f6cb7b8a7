/*
 * Row for one favourite team, with a toggle that asks for confirmation before removing. A click
 * first checks the network. An unselected button sends an add request (status 1) at once. A
 * selected one shows a dialog whose confirm button sends a remove request (status 2) and whose
 * cancel button does nothing more. Requests go through SportsFavViewModel with this holder as the
 * callback. On success, onFavChanged updates the item, the button and local storage on the view's
 * thread and tracks the event.
 */
package com.miui.personalassistant.sports.adapter.holder;

import android.content.Context;
import android.content.DialogInterface;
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
import com.miui.personalassistant.sports.model.SportsFavViewModel;
import com.miui.personalassistant.util.ImageUtil;
import com.miui.personalassistant.util.NetworkUtils;
import com.miui.personalassistant.util.ToastUtil;

import miui.app.AlertDialog;

public class FavTeamViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener, OnFavChangedListener {

    public static final String TAG = "FavTeamViewHolder";
    private static final Integer IS_FAV = 1;

    private ImageView mLogo;
    private TextView mName;
    private ImageView mFavBtn;
    private Context mContext;
    private SportsFavViewModel mViewModel;
    private ContentTeamEntity.ResultEntity.LeagueEntity.TeamEntity mItem;
    private AlertDialog mFavDialog;
    /**
     * Status of the request in flight, set just before each requestFav call and read back in
     * onFavChanged to choose between insert and delete.
     */
    private int mFavStatus;

    public FavTeamViewHolder(@NonNull View itemView, SportsFavViewModel viewModel) {
        super(itemView);
        mViewModel = viewModel;
        mContext = itemView.getContext();
        mName = itemView.findViewById(R.id.name);
        mLogo = itemView.findViewById(R.id.logo);
        mFavBtn = itemView.findViewById(com.miui.internal.R.id.fav_btn);
        itemView.setOnClickListener(this);
    }

    public void bind(ContentTeamEntity.ResultEntity.LeagueEntity.TeamEntity team) {
        mItem = team;
        if (mItem == null) {
            return;
        }
        ImageUtil.display(mItem.logoLink, mLogo);
        mName.setText(mItem.name);
        // Selected means favourite: only a watchStatus equal to 1 selects the button, so null and
        // 2 both show it unselected.
        mFavBtn.setSelected(mItem.watchStatus != null && mItem.watchStatus.equals(IS_FAV));
    }

    @Override
    public void onClick(View v) {
        if (!NetworkUtils.isNetWorkConnected(mContext)) {
            ToastUtil.show(mContext, R.string.net_unavailable);
            return;
        }
        // The button state, not the item, decides the direction, and it reflects the last
        // successful change.
        if (!mFavBtn.isSelected()) {
            mFavStatus = IS_FAV;
            mViewModel.requestFav(mItem, mFavStatus, this);
        } else {
            getFavDialog().show();
        }
    }

    private AlertDialog getFavDialog() {
        // Built once on first use and then reused; its confirm listener reads mItem when pressed,
        // so it acts on whatever team the holder is bound to at that moment.
        if (mFavDialog == null) {
            mFavDialog = new AlertDialog.Builder(mContext, 8)
                    .setMessage(com.miui.internal.R.string.app_sports_fav_cancel)
                    .setNegativeButton(com.miui.internal.R.string.app_cancel, null)
                    .setPositiveButton(com.miui.internal.R.string.app_sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Set here rather than in onClick, so cancelling the dialog leaves the
                            // status of any earlier request untouched.
                            mFavStatus = 2;
                            mViewModel.requestFav(mItem, mFavStatus, FavTeamViewHolder.this);
                        }
                    })
                    .create();
        }
        return mFavDialog;
    }

    @Override
    public void onFavChanged(ContentFavEntity entity) {
        // Posted so the view and storage work runs on the view's thread, whichever thread calls
        // back.
        itemView.post(() -> {
            PALog.i(TAG, "onFavChanged: " + entity);
            // A failed or missing result changes nothing, so the button keeps its old state.
            if (entity == null || !entity.result) {
                return;
            }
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
