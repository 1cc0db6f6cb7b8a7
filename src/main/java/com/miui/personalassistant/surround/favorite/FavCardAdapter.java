/*
 * Shows favorite cards in a RecyclerView and removes a card when the user unfavorites it. Each
 * FavCardViewHolder reports taps through one shared listener. A dislike sends an update request on
 * a background thread, then on the main thread either shows a network error toast or drops the
 * card from the list and notifies the RecyclerView. The card list is the same ArrayList that the
 * owning FavoriteActivity fills, so removals here and page appends there act on one list. After a
 * removal the adapter may ask the activity for another page or to show its empty view.
 */
package com.miui.personalassistant.surround.favorite;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.miui.home.launcher.assistant.transition.service.surround.SurroundTrackHelper;
import com.miui.internal.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.surround.SurroundUtils;
import com.miui.personalassistant.surround.request.FavoriteCard;
import com.miui.personalassistant.surround.request.SurroundRequestHelper;
import com.miui.personalassistant.surround.request.UpdateFavoriteResponse;
import com.miui.personalassistant.util.ThreadDispatcher;
import com.miui.personalassistant.util.ToastUtil;

import java.util.ArrayList;

public class FavCardAdapter extends RecyclerView.Adapter<FavCardViewHolder> {

    private static final String TAG = "FavCardAdapter";
    /**
     * Response code that counts as success; any other code, or a null response, is treated as a
     * failure.
     */
    private static final int STATUS_SUCCESS = 0;
    /**
     * Card count at which a removal asks the activity for the next page: with 4 cards left, one
     * unfavorite leaves 3 and triggers reqFavList.
     */
    private static final int REST_THRESHOLD = 3;

    private ArrayList<FavoriteCard> mFavoriteCards;
    /**
     * Taken from the parent in onCreateViewHolder, so it is set before any holder can report a
     * tap.
     */
    private Context mContext;
    /**
     * Lets only one unfavorite request run at a time; taps on other cards while one is pending are
     * dropped, not queued.
     */
    private boolean mIsRequesting = false;

    /**
     * One listener is shared by all holders; each call carries the card bound to the tapped
     * holder.
     */
    private FavCardViewHolder.ItemViewClickListener mItemViewClickListener =
            new FavCardViewHolder.ItemViewClickListener() {

                @Override
                public void dislike(FavoriteCard item) {
                    cancelFavorite(item);
                }

                @Override
                public void onJump(FavoriteCard model) {
                    SurroundUtils.startMeituan(mContext, model.reviewUrl, model.reviewh5url);
                }
            };

    public FavCardAdapter(ArrayList<FavoriteCard> favoriteCards) {
        mFavoriteCards = favoriteCards;
    }

    @NonNull
    @Override
    public FavCardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View infateView =
                LayoutInflater
                        .from(mContext)
                        .inflate(R.layout.app_surround_favorite_item, parent, false);

        return new FavCardViewHolder(infateView, mItemViewClickListener, mContext);
    }

    @Override
    public void onBindViewHolder(
            @NonNull FavCardViewHolder holder,
            int position) {

        holder.bindItemView(mFavoriteCards.get(position));
    }

    @Override
    public int getItemCount() {
        return mFavoriteCards.size();
    }

    /**
     * Sends a single-card unfavorite request off the main thread and applies the result back on
     * it; the guard flag is cleared on both success and failure, so a failed request can be
     * retried.
     */
    private void cancelFavorite(FavoriteCard model) {
        if (mIsRequesting) {
            return;
        }
        mIsRequesting = true;

        ThreadDispatcher.runInBackground(
                () -> {
                    UpdateFavoriteResponse response =
                            SurroundRequestHelper
                                    .getInstance(mContext)
                                    .updateFavorite(
                                            createCardJSONArray(
                                                    model),
                                            2);

                    ThreadDispatcher.postToMainThread(
                            () -> {
                                // A null response or a non-zero code leaves the list untouched and
                                // only shows the network error toast.
                                if (response == null || response.code != STATUS_SUCCESS) {
                                    ToastUtil.show(
                                            mContext,
                                            mContext
                                                    .getResources()
                                                    .getString(
                                                            R.string
                                                                    .app_surround_favorite_network_error_toast));
                                } else {
                                    // The index is looked up before removal so the RecyclerView is
                                    // told which row went away.
                                    int position = mFavoriteCards.indexOf(model);
                                    mFavoriteCards.remove(model);
                                    notifyItemRemoved(position);
                                    // Rebinds the rows that shifted up: with 5 cards, removing
                                    // index 1 leaves 4 and marks positions 1 to 3 as changed.
                                    notifyItemRangeChanged(position,
                                            mFavoriteCards.size() - position);

                                    // Page loading and the empty view belong to the activity, so
                                    // these follow-ups run only when the RecyclerView's context is
                                    // a FavoriteActivity.
                                    if (mContext instanceof FavoriteActivity) {
                                        FavoriteActivity activity = (FavoriteActivity) mContext;
                                        if (mFavoriteCards.size() == REST_THRESHOLD) {
                                            activity.reqFavList();
                                        } else if (mFavoriteCards.isEmpty()) {
                                            activity.onItemsEmpty();
                                        }
                                        PALog.d(TAG, "cards rest " + mFavoriteCards.size());
                                    }

                                    // 取消收藏列表中的收藏的时候
                                    SurroundTrackHelper.INSTANCE.trackUnFavorite(
                                            mContext,
                                            model.extendId,
                                            model.poiName,
                                            model.subcate);
                                }
                                mIsRequesting = false;
                            });

                });
    }

    /**
     * Wraps the card's identifying fields in a one-element fastjson array, the shape passed to
     * updateFavorite here.
     */
    private JSONArray createCardJSONArray(FavoriteCard cardModel) {
        JSONObject object = new JSONObject();
        object.put("sid", cardModel.sid);
        object.put("cp", cardModel.cp);
        object.put("cateId", cardModel.cateId);
        object.put("type", cardModel.type);
        object.put("extendId", cardModel.extendId);

        JSONArray cardArray = new JSONArray();
        cardArray.add(object);

        PALog.d(TAG, "updateFavoriteParams:" + object.toJSONString());
        return cardArray;
    }

}
