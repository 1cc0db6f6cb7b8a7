/*
 * Binds one favorite card to a row and forwards taps on it to the adapter. bindItemView fills the
 * text and image views from the card and keeps it as the current card, so later taps act on
 * whatever card was bound last. Taps on the dislike button and on the row itself both reach
 * onClick, which checks the network first and then calls dislike or onJump on the listener given
 * at construction.
 */
package com.miui.personalassistant.surround.favorite;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.internal.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.surround.SurroundUtils;
import com.miui.personalassistant.surround.request.FavoriteCard;
import com.miui.personalassistant.util.ImageUtil;
import com.miui.personalassistant.util.NetworkUtils;
import com.miui.personalassistant.util.ToastUtil;

public class FavCardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private static final String TAG = "FavCardViewHolder";
    private Context mContext;
    private ItemViewClickListener mListener;
    /**
     * Card from the last bindItemView call; onClick passes this to the listener, so it changes
     * when the holder is recycled for another position.
     */
    private FavoriteCard mCardModel;
    private TextView mRankTag;
    private TextView mFeatureMenus;
    private TextView mDistance;
    private ImageView mBackground;
    private TextView mName;
    private TextView mCate;
    private TextView mPrice;
    private TextView mScore;

    public FavCardViewHolder(
            View view,
            ItemViewClickListener listener,
            Context context) {
        super(view);

        mContext = context;
        mListener = listener;

        mRankTag = view.findViewById(R.id.rank_tag);
        mFeatureMenus = view.findViewById(R.id.feature_menus);
        mDistance = view.findViewById(R.id.distance);
        // These two ids come from the app's own R class, while the other views use the imported
        // one.
        mBackground = view.findViewById(com.miui.personalassistant.R.id.background);
        mName = view.findViewById(com.miui.personalassistant.R.id.name);
        mCate = view.findViewById(R.id.cate);
        mPrice = view.findViewById(R.id.price);
        mScore = view.findViewById(R.id.score);

        // Both the dislike button and the whole row use this holder as their click listener;
        // onClick tells them apart by view id.
        view.findViewById(R.id.dislike).setOnClickListener(this);
        view.setOnClickListener(this);
    }

    public void bindItemView(FavoriteCard model) {
        mCardModel = model;
        String distance;
        // An empty or null distance hides the view rather than showing a blank label.
        if (!TextUtils.isEmpty(mCardModel.distance)) {
            mDistance.setVisibility(View.VISIBLE);
            distance =
                    mContext.getResources()
                            .getString(R.string.app_surround_distance, mCardModel.distance);
            mDistance.setText(distance);
        } else {
            mDistance.setVisibility(View.GONE);
        }

        // Score is checked only for null, so any non-null score is shown.
        if (null != mCardModel.score) {
            mScore.setVisibility(View.VISIBLE);
            mScore.setText(
                    mContext
                            .getResources()
                            .getString(R.string.app_surround_score, mCardModel.score));
        } else {
            mScore.setVisibility(View.GONE);
        }

        String cateText = mCardModel.cate;
        // category 1 is food: show the sub category and feature menus
        if (1 == mCardModel.cateId) {
            cateText = mCardModel.subcate;
            mFeatureMenus.setVisibility(View.VISIBLE);
            mFeatureMenus.setText(
                    mContext
                            .getResources()
                            .getString(
                                    R.string.app_surround_feature_menus, mCardModel.featuremenus));

        } else {
            mFeatureMenus.setVisibility(View.GONE);
        }

        mCate.setText(cateText);

        // The price line is always shown, with the value formatted by SurroundUtils.formatPrice
        // before it goes into the string.
        String priceText =
                mContext
                        .getResources()
                        .getString(
                                R.string.app_surround_avg_price,
                                SurroundUtils.formatPrice(mCardModel.avgprice));
        mPrice.setText(priceText);

        String rankTag = mCardModel.rankTag;
        // A rank tag from the card wins; only a null one falls back to a generated tag built from
        // the city name and category.
        mRankTag.setText(
                rankTag == null ? getRankTag(mCardModel.cityName, mCardModel.cateId) : rankTag);
        mName.setText(mCardModel.poiName);

        ImageUtil.display(mCardModel.frontImg, mBackground);
    }

    /**
     * Picks a generated rank tag by category: ids 1 and 2 get their own strings, and every other
     * id, including unknown values, gets the must_go string.
     */
    private String getRankTag(
            String cityName,
            int cateId) {
        PALog.d(TAG, "rankTag is null, need to create one");
        switch (cateId) {
            case 1:
                return mContext
                        .getResources()
                        .getString(R.string.app_surround_rank_tag_must_eat, cityName);
            case 2:
                return mContext
                        .getResources()
                        .getString(R.string.app_surround_rank_tag_must_play, cityName);
            default:
                return mContext
                        .getResources()
                        .getString(R.string.app_surround_rank_tag_must_go, cityName);
        }
    }

    @Override
    public void onClick(View v) {
        // Without a network neither action runs, and the user sees the same network error toast
        // the adapter uses for a failed unfavorite.
        if (NetworkUtils.isNetWorkConnected(mContext)) {
            if (v.getId() == R.id.dislike) {
                mListener.dislike(mCardModel);
            } else {
                mListener.onJump(mCardModel);
            }
        } else {
            ToastUtil.show(
                    mContext,
                    mContext
                            .getResources()
                            .getString(R.string.app_surround_favorite_network_error_toast));
        }
    }

    /**
     * Implemented by FavCardAdapter; onJump handles a tap on the row and dislike handles a tap on
     * the dislike button.
     */
    public interface ItemViewClickListener {
        void onJump(FavoriteCard model);

        void dislike(FavoriteCard model);
    }
}
