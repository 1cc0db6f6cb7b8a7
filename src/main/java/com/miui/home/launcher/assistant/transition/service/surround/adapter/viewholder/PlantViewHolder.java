/*
 * Binds one PlantGrassCard to a RecyclerView row. The constructor looks up the row's child views
 * once and builds the image options, bind copies the card's fields into those views, and a tap on
 * the picture opens the card's links and records the click. onClick reads the card kept by the
 * latest bind, so taps do nothing until bind has run with a non-null card.
 */
package com.miui.home.launcher.assistant.transition.service.surround.adapter.viewholder;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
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
import com.miui.personalassistant.surround.request.PlantGrassCard;
import com.miui.personalassistant.util.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class PlantViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public static final String TAG = "PlantViewHolder";

    private Context mContext;
    private ImageView mPic;
    private TextView mTopText;
    private TextView mTitle;
    private TextView mSubCategory;
    private TextView mScore;
    private TextView mAvgPrice;
    private TextView mDistance;
    private TextView mRecommend;

    /**
     * Card from the latest bind; it becomes null after a null bind, which turns onClick into a
     * no-op.
     */
    private PlantGrassCard mItem;

    private DisplayImageOptions mImageOptions;

    public PlantViewHolder(@NonNull View itemView) {
        super(itemView);

        mContext = itemView.getContext();

        mPic = itemView.findViewById(R.id.pic);
        mTopText = itemView.findViewById(R.id.top_text);
        mTitle = itemView.findViewById(miuix.nest.R.id.title);
        mSubCategory = itemView.findViewById(R.id.sub_category);
        mScore = itemView.findViewById(R.id.score);
        mAvgPrice = itemView.findViewById(R.id.avg_price);
        mDistance = itemView.findViewById(R.id.distance);
        mRecommend = itemView.findViewById(R.id.recommend);

        // Distance starts visible; bind then shows or hides it for each card.
        mDistance.setVisibility(View.VISIBLE);

        // Only the picture takes taps; this holder sets no listener on the rest of the row.
        mPic.setOnClickListener(this);

        // Pictures are decoded as RGB_565 and cached on disk but not in memory.
        mImageOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true)
                .cacheInMemory(false).build();
    }

    /**
     * Holders are reused across rows, so every view that depends on the card is set on each call,
     * including both visibility branches.
     */
    public void bind(PlantGrassCard item) {
        mItem = item;
        if (mItem == null) {
            PALog.w(TAG, "bind item failed, item == null");
            return;
        }

        ImageUtil.display(mItem.frontImg, mPic, mImageOptions);
        mTopText.setText(mItem.rankTag);
        mTitle.setText(mItem.poiName);
        // Strings are formatted from the assistant's context rather than from the row's own
        // context.
        Context context = AssistantContext.getPaContext();
        mSubCategory.setText(mItem.subcate);

        String scoreText = context.getString(R.string.app_surround_score, mItem.score);
        mScore.setText(scoreText);

        String avgPriceText = context
                .getString(R.string.app_surround_avg_price, SurroundUtils.formatPrice(mItem.avgprice));
        mAvgPrice.setText(avgPriceText);

        // An empty or null distance hides the view, so a reused row never shows an earlier card's
        // distance.
        if (!TextUtils.isEmpty(mItem.distance)) {
            mDistance.setVisibility(View.VISIBLE);
            String distanceText = context.getString(R.string.app_surround_distance, mItem.distance);
            mDistance.setText(distanceText);
        } else {
            mDistance.setVisibility(View.GONE);
        }

        // The recommendation line is shown only for cateId 1, but its text is filled in for every
        // card.
        mRecommend.setVisibility(mItem.cateId == 1 ? View.VISIBLE : View.GONE);

        String recommendText = context.getString(R.string.app_surround_feature_menus, mItem.featuremenus);
        mRecommend.setText(recommendText);
    }

    @Override
    public void onClick(View v) {
        if (mItem == null) {
            return;
        }
        // Opens the card through SurroundUtils with reviewUrl and reviewh5url, then logs the click
        // with the place name and extendId.
        SurroundUtils.startMeituan(mContext, mItem.reviewUrl, mItem.reviewh5url);
        SurroundTrackHelper.INSTANCE.trackClickItem(itemView.getContext(), mItem.poiName, 2, mItem.extendId);
    }
}
