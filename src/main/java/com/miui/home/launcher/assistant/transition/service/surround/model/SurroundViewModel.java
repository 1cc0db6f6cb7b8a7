/*
 * Keeps a stack of nearby-place cards in which the top card is the last element of mItems and new
 * cards are inserted at index 0 beneath it. mItemIds holds the extendIds already added so that
 * repeated cards are skipped. Server pages and cache reads run in the background under mLock, and
 * their results are applied and reported on the main thread to the weakly held OnSurroundListener.
 * Whenever the top changes, its title and type go to the listener and its JSON is saved to remote
 * prefs; requestFirstPage reads this back as a single card when it is offline and has no cards. A
 * listener must be set before any request, or requestData sends nothing.
 */
package com.miui.home.launcher.assistant.transition.service.surround.model;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.surround.request.BaseSurroundCard;
import com.miui.personalassistant.surround.request.PlantGrassCard;
import com.miui.personalassistant.surround.request.SurroundCardResponse;
import com.miui.personalassistant.surround.request.SurroundRequestHelper;
import com.miui.personalassistant.surround.request.UpdateFavoriteResponse;
import com.miui.personalassistant.surround.request.WeedGrassCard;
import com.miui.personalassistant.util.NetworkUtils;
import com.miui.personalassistant.util.RemotePrefUtil;
import com.miui.personalassistant.util.ThreadDispatcher;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class SurroundViewModel {
    public static final String TAG = "SurroundViewModel";

    public static final int PAGE_SIZE = 10;

    private static final int PAGE_FIRST = 1;
    private static final int STATUS_SUCCESS = 0;

    /**
     * requestMorePage fetches only while mItems holds at most this many cards; with 4 or more
     * cards it returns without a request.
     */
    private static final int MORE_THRESHOLD = 3;

    /**
     * Item count reported when the offline path restores the single cached card.
     */
    private static final int CACHE_SIZE = 1;

    // card type of the current top item
    private int mType;

    private Context mContext;
    /**
     * Card stack: index size()-1 is the top card and index 0 is the deepest.
     */
    private List<BaseSurroundCard> mItems;
    /**
     * extendIds of the cards added so far, used to drop duplicates across pages. An id is removed
     * when a dislike or favorite report succeeds.
     */
    private Set<String> mItemIds;

    /**
     * Last hasNext value from the server. requestFirstPage resets it to true, and requestData
     * sends nothing while it is false.
     */
    private boolean mHasNext;
    private int mPageIndex;

    /**
     * Held weakly so the model does not keep its listener alive; callbacks are skipped once the
     * listener is collected.
     */
    private WeakReference<OnSurroundListener> mListenerRef;

    private BaseSurroundCard mTopItemFromCache;
    public int mNewItemCount;

    /**
     * Serializes the background jobs: page requests, cache reads, and dislike or favorite reports.
     */
    private final Object mLock;

    public SurroundViewModel(Context context) {
        mContext = context;
        mItems = new LinkedList<>();
        mItemIds = new HashSet<>();
        mLock = new Object();
    }

    /**
     * Clears cards and ids together so that mItemIds keeps matching mItems.
     */
    public void clearItemRecords() {
        mItems.clear();
        mItemIds.clear();
    }

    /**
     * Online, this restarts at page 1. Offline, it restores the cached top card only when there
     * are no cards yet, and otherwise does nothing.
     */
    public void requestFirstPage() {
        mHasNext = true;
        if (NetworkUtils.isNetWorkConnected(mContext)) {
            mPageIndex = PAGE_FIRST;
            requestData(mPageIndex);
        } else {
            // When there is no network, you need to use the cached data
            if (mItems.isEmpty()) {
                ThreadDispatcher.runInBackground(() -> {
                    synchronized (mLock) {
                        // getTopItemFromCache also sets mType from the cached cardType as a side
                        // effect.
                        mTopItemFromCache = getTopItemFromCache();
                        ThreadDispatcher.postToMainThread(() -> {
                            if (mTopItemFromCache != null) {
                                mItems.add(mTopItemFromCache);
                                mItemIds.add(mTopItemFromCache.extendId);
                                refreshCardTitleAndType();
                                onSurroundItemLoaded(true, CACHE_SIZE);
                            } else {
                                PALog.i(TAG, "requestFirstPage cache is null.");
                                onSurroundItemLoaded(true, 0);
                            }
                        });
                    }
                });
            }
        }
    }

    public void requestMorePage() {
        if (NetworkUtils.isNetWorkConnected(mContext)) {
            // Refuses while more than MORE_THRESHOLD cards are queued; with 3 cards left, the next
            // page is fetched.
            if (mItems.size() > MORE_THRESHOLD) {
                PALog.i(TAG, "requestMorePage failed, current mItems size is more than " + MORE_THRESHOLD);
                return;
            }
            // The index moves forward before requestData runs, even if that call then returns
            // early because the listener is missing or hasNext is false.
            mPageIndex += 1;
            requestData(mPageIndex);
        }
    }

    private void requestData(final int pageIndex) {
        PALog.i(TAG, "requestData, pageIndex = " + pageIndex);
        // Only the reference is checked here, not whether the listener it holds is still alive.
        if (mListenerRef == null) {
            PALog.w(TAG, "requestData failed, mListenerRef == null");
            return;
        }

        if (!mHasNext) {
            PALog.i(TAG, "requestData failed, hasNext is false");
            return;
        }

        ThreadDispatcher.runInBackground(() -> {
            synchronized (mLock) {
                PALog.i(TAG, "pageIndex " + pageIndex + " request start");
                SurroundRequestHelper.getInstance(mContext)
                        .requestSurroundCardList(pageIndex, PAGE_SIZE, result -> {
                            PALog.i(TAG, "pageIndex " + pageIndex + " request end");
                            // Null, unexpected or empty responses return without any listener
                            // callback, so onSurroundItemLoaded is never called for them.
                            if (result == null) {
                                PALog.w(TAG, "pageIndex " + pageIndex + " but response is null");
                                return;
                            }
                            if (!(result instanceof SurroundCardResponse)) {
                                PALog.w(TAG, "result is not SurroundCardResponse.class");
                                return;
                            }
                            SurroundCardResponse response = (SurroundCardResponse) result;
                            // hasNext is stored even when both lists turn out to be empty below.
                            mHasNext = response.hasNext;
                            final List<PlantGrassCard> plantGrassList = response.plantGrassList;
                            final List<WeedGrassCard> weedGrassList = response.weedGrassList;
                            final boolean hasPlant = plantGrassList != null && !plantGrassList.isEmpty();
                            final boolean hasWeed = weedGrassList != null && !weedGrassList.isEmpty();

                            if (!hasPlant && !hasWeed) {
                                PALog.i(TAG, "pageIndex is " + pageIndex +
                                        " but items were empty");
                                return;
                            }

                            ThreadDispatcher.postToMainThread(() -> {
                                // Judge whether the data is the same,if it is different, clears all data
                                if (pageIndex == PAGE_FIRST && !mItems.isEmpty()) {
                                    // The current top is compared with the card this page would
                                    // put on top: the first weed card when there are weeds,
                                    // otherwise the first plant card. On a match the stack is kept
                                    // and only unseen ids are added beneath it.
                                    BaseSurroundCard card = mItems.get(mItems.size() - 1);
                                    if (hasWeed) {
                                        if (!TextUtils.equals(card.extendId, weedGrassList.get(0).extendId)) {
                                            clearItemRecords();
                                        }
                                    } else if (hasPlant) {
                                        if (!TextUtils.equals(card.extendId, plantGrassList.get(0).extendId)) {
                                            clearItemRecords();
                                        }
                                    }
                                }
                                mNewItemCount = 0;
                                // Each insert goes to index 0, so the first new card ends up
                                // nearest the top and existing cards stay above it. Example: an
                                // empty stack given weeds W1, W2 and plants P1, P2 becomes [P2,
                                // P1, W2, W1], with W1 on top.
                                if (hasWeed) {
                                    for (WeedGrassCard card : weedGrassList) {
                                        if (!mItemIds.contains(card.extendId)) {
                                            mItemIds.add(card.extendId);
                                            mItems.add(0, card);
                                            mNewItemCount++;
                                        }
                                    }
                                }
                                if (hasPlant) {
                                    for (PlantGrassCard card : plantGrassList) {
                                        if (!mItemIds.contains(card.extendId)) {
                                            mItemIds.add(card.extendId);
                                            mItems.add(0, card);
                                            mNewItemCount++;
                                        }
                                    }
                                }

                                // mNewItemCount counts only cards whose extendId was not already
                                // known, so duplicates lower it, down to 0.
                                onSurroundItemLoaded(pageIndex == PAGE_FIRST, mNewItemCount);
                                refreshCardTitleAndType();

                                // The top is saved again only after a first page; later pages add
                                // their cards beneath the existing stack.
                                if (pageIndex == PAGE_FIRST) {
                                    saveTopItemInCache();
                                }
                            });
                        });
            }
        });
    }

    private void onSurroundItemLoaded(final boolean isFirstPage, final int newItemCount) {
        if (mListenerRef != null && mListenerRef.get() != null) {
            mListenerRef.get().onSurroundItemLoaded(isFirstPage, newItemCount);
        }
    }

    /**
     * Removes the top card at once, without waiting for the server, then reports it as disliked in
     * the background. On a success code, the extendId from the response is dropped from mItemIds
     * on the main thread, so a later page can bring that card back.
     */
    public void dislike() {
        BaseSurroundCard removedItem = removeTopItem();
        if (removedItem == null) {
            PALog.w(TAG, "surround dislike failed, removedItem is null");
            return;
        }

        final JSONArray params = getDislikeOrFavParams(removedItem);
        if (params == null) {
            PALog.w(TAG, "surround dislike failed, surround dislike params is null");
            return;
        }
        ThreadDispatcher.runInBackground(() -> {
            synchronized (mLock) {
                UpdateFavoriteResponse response = SurroundRequestHelper.getInstance(mContext).reportDislike(params);
                if (response != null && response.code == STATUS_SUCCESS) {
                    ThreadDispatcher.postToMainThread(() -> mItemIds.remove(response.extendId));
                }
            }
        });
    }

    /**
     * Same flow as dislike, but sends the card through updateFavorite with 1 as the second
     * argument.
     */
    public void favorite() {
        BaseSurroundCard removedItem = removeTopItem();
        if (removedItem == null) {
            PALog.w(TAG, "surround fav failed, removedItem is null");
            return;
        }

        final JSONArray params = getDislikeOrFavParams(removedItem);
        if (params == null) {
            PALog.w(TAG, "surround fav failed, surround fav params is null");
            return;
        }
        ThreadDispatcher.runInBackground(() -> {
            synchronized (mLock) {
                UpdateFavoriteResponse response = SurroundRequestHelper.getInstance(mContext).updateFavorite(
                        params, 1);
                if (response != null && response.code == STATUS_SUCCESS) {
                    ThreadDispatcher.postToMainThread(() -> mItemIds.remove(response.extendId));
                }
            }
        });
    }

    /**
     * Builds a one-element JSON array holding the card's sid, cp, cateId, extendId and type;
     * returns null if building it throws.
     */
    private JSONArray getDislikeOrFavParams(BaseSurroundCard card) {
        try {
            JSONObject jsonFormData = new JSONObject();
            jsonFormData.put("sid", card.sid);
            jsonFormData.put("cp", card.cp);
            jsonFormData.put("cateId", card.cateId);
            jsonFormData.put("extendId", card.extendId);
            jsonFormData.put("type", card.type);
            JSONArray params = new JSONArray();
            params.add(jsonFormData);
            return params;
        } catch (Exception e) {
            PALog.e(TAG, "get dislike or fav params failed", e);
        }

        return null;
    }

    /**
     * Pops the top card, pushes the new top's title and type, tells the listener, and caches the
     * new top. requestMorePage runs even when the stack was empty, so removals refill the stack
     * once it drops to MORE_THRESHOLD cards or fewer. Returns null for an empty stack.
     */
    public BaseSurroundCard removeTopItem() {
        BaseSurroundCard item = null;
        if (mItems != null && !mItems.isEmpty()) {
            item = mItems.remove(mItems.size() - 1);
            refreshCardTitleAndType();

            if (mListenerRef != null && mListenerRef.get() != null) {
                mListenerRef.get().onSurroundTopRemoved();
            }

            saveTopItemInCache();
        }

        requestMorePage();
        return item;
    }

    private void refreshCardTitleAndType() {
        if (mListenerRef == null) {
            PALog.w(TAG, "update surround type failed, mListenerRef == null");
            return;
        }

        if (mItems == null || mItems.isEmpty()) {
            PALog.i(TAG, "update surround type failed, mItems is empty or null");
            return;
        }

        // The card is captured before posting, so a later change to mItems does not change which
        // card is reported.
        BaseSurroundCard card = mItems.get(mItems.size() - 1);

        ThreadDispatcher.postToMainThread(() -> {
            int itemType = card.getCardType();
            String title = null;
            // cardType 1 is read as a PlantGrassCard and 2 as a WeedGrassCard; any other type
            // gives no title.
            if (itemType == 1) {
                title = ((PlantGrassCard) card).title;
            } else if (itemType == 2) {
                title = ((WeedGrassCard) card).title;
            }

            if (mListenerRef.get() != null) {
                if (!TextUtils.isEmpty(title)) {
                    mListenerRef.get().onSurroundTitleChanged(title);
                }

                // A non-empty title is sent every time, but the type callback fires only when the
                // type changes.
                if (mType != itemType) {
                    mType = itemType;
                    mListenerRef.get().onSurroundTypeChanged(mType);
                }
            }
        });
    }

    private void saveTopItemInCache() {
        if (mItems != null && !mItems.isEmpty()) {
            BaseSurroundCard card = mItems.get(mItems.size() - 1);
            // The card is serialized with fastjson and stored asynchronously under the key
            // surround_top_cache.
            String cacheJson = JSONObject.toJSONString(card);
            if (!TextUtils.isEmpty(cacheJson)) {
                RemotePrefUtil.setStringAsync(mContext, "surround_top_cache", cacheJson);
            }
        }
    }

    private BaseSurroundCard getTopItemFromCache() {
        String cache = RemotePrefUtil.getString(mContext, "surround_top_cache", "");
        BaseSurroundCard topCard = null;
        try {
            // The card class is chosen from the stored cardType. A missing or malformed entry
            // throws, is logged and yields null, and an unknown type also yields null.
            mType = new org.json.JSONObject(cache).getInt("cardType");
            if (mType == 1) {
                topCard = JSON.parseObject(cache, PlantGrassCard.class);
            } else if (mType == 2) {
                topCard = JSON.parseObject(cache, WeedGrassCard.class);
            }
        } catch (Exception e) {
            PALog.e(TAG, "getTopItemFromCache failed", e);
        }
        return topCard;
    }

    /**
     * Returns the live list rather than a copy, so callers see later changes.
     */
    public List<BaseSurroundCard> getItems() {
        return mItems;
    }

    public int getType() {
        return mType;
    }

    public int getNewItemCount() {
        return mNewItemCount;
    }

    public void setOnSurroundChangedListener(OnSurroundListener listener) {
        mListenerRef = new WeakReference<>(listener);
    }

}
