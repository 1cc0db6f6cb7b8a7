/*
 * Binds one WeedGrassCard to a RecyclerView row in the same way as the plant row, but the favorite
 * tag and nearby label are always shown and there is no distance line. The constructor caches the
 * child views and image options. bind fills the views from the card and keeps it in mItem, and a
 * tap on the picture reads mItem to open the card and record the click.
 */
package com.miui.home.launcher.assistant.transition.service.surround.adapter.viewholder;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.home.launcher.assistant.AssistantContext;
import com.miui.home.launcher.assistant.transition.service.surround.SurroundTrackHelper;
import com.miui.internal.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.surround.SurroundUtils;
import com.miui.personalassistant.surround.request.WeedGrassCard;
import com.miui.personalassistant.util.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class WeedViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public static final String TAG = "WeedViewHolder";

    private Context mContext;
    private ImageView mFavTag;
    private ImageView mPic;
    private TextView mTopText;
    private TextView mTitle;
    private TextView mSubCategory;
    private TextView mScore;
    private TextView mAvgPrice;
    private TextView mNearby;
    private TextView mRecommend;

    /**
     * Null until bind runs, or after a null bind; onClick does nothing in that case.
     */
    private WeedGrassCard mItem;

    private DisplayImageOptions mImageOptions;

    public WeedViewHolder(@NonNull View itemView) {
        super(itemView);

        mContext = itemView.getContext();

        mFavTag = itemView.findViewById(R.id.fav_tag);
        mPic = itemView.findViewById(R.id.pic);
        mTopText = itemView.findViewById(R.id.top_text);
        mTitle = itemView.findViewById(miuix.nest.R.id.title);
        mNearby = itemView.findViewById(R.id.nearby);
        mSubCategory = itemView.findViewById(R.id.sub_category);
        mScore = itemView.findViewById(R.id.score);
        mAvgPrice = itemView.findViewById(R.id.avg_price);
        mRecommend = itemView.findViewById(R.id.recommend);

        // These two views are made visible once here, and bind never changes them.
        mFavTag.setVisibility(View.VISIBLE);
        mNearby.setVisibility(View.VISIBLE);

        mPic.setOnClickListener(this);

        // Bitmaps are decoded as RGB_565 and cached on disk only, never in the memory cache.
        mImageOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true)
                .cacheInMemory(false).build();
    }

    /**
     * Text is formatted from the assistant's context. The recommendation visibility is reset on
     * every call because holders are reused.
     */
    public void bind(WeedGrassCard item) {
        mItem = item;
        if (mItem == null) {
            PALog.w(TAG, "bind item failed, item == null");
            return;
        }

        ImageUtil.display(mItem.frontImg, mPic, mImageOptions);
        mTopText.setText(mItem.rankTag);
        mTitle.setText(mItem.poiName);
        Context context = AssistantContext.getPaContext();
        mSubCategory.setText(mItem.subcate);

        String scoreText = context.getString(R.string.app_surround_score, mItem.score);
        mScore.setText(scoreText);

        String avgPriceText = context
                .getString(R.string.app_surround_avg_price, SurroundUtils.formatPrice(mItem.avgprice));
        mAvgPrice.setText(avgPriceText);

        // Shown only when cateId is 1; the text below is still set for other cards.
        mRecommend.setVisibility(mItem.cateId == 1 ? View.VISIBLE : View.GONE);

        String recommendText = context.getString(R.string.app_surround_feature_menus, mItem.featuremenus);
        mRecommend.setText(recommendText);
    }

    @Override
    public void onClick(View v) {
        if (mItem == null) {
            return;
        }
        // Unlike the plant row, this opens the card with deepLink and iurl before logging the
        // click.
        SurroundUtils.startMeituan(mContext, mItem.deepLink, mItem.iurl);
        SurroundTrackHelper.INSTANCE.trackClickItem(itemView.getContext(), mItem.poiName, 2, mItem.extendId);
    }
}
