/*
 * Shows the user's favorite cards as a paged list and loads further pages as the user nears the
 * end. initView picks one of four views (list, empty, network error, loading) and starts the first
 * request. Each page arrives through mReqCallback, which appends cards to mCardItems on the main
 * thread and notifies the adapter. mCardItems is shared with FavCardAdapter, which removes cards
 * from it and calls back into reqFavList and onItemsEmpty. Paging goes by the updateTime of the
 * last card received, and an empty page ends it.
 */
package com.miui.personalassistant.surround.favorite;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.internal.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.surround.request.FavoriteCard;
import com.miui.personalassistant.surround.request.MyFavoriteResponse;
import com.miui.personalassistant.surround.request.SurroundRequestHelper;
import com.miui.personalassistant.ui.BaseActivity;
import com.miui.personalassistant.util.NetworkUtils;
import com.miui.personalassistant.util.ThreadDispatcher;

import java.util.ArrayList;
import java.util.List;

public class FavoriteActivity extends BaseActivity {

    private static final String TAG = "FavoriteActivity";

    /**
     * Number of cards asked for per request.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Sent unchanged on every request; later pages are selected by mUpdateTime, not by this index.
     */
    private static final int PAGE_INDEX = 1;

    private RecyclerView mCardList;
    private View mEmptyView;
    private View mNetworkErrorView;
    private View mLoading;
    private FavCardAdapter mCardAdapter;
    private ArrayList<View> mViewList = new ArrayList<>();
    private ArrayList<FavoriteCard> mCardItems = new ArrayList<>();

    /**
     * Cleared when a page comes back empty; the scroll listener then removes itself on its next
     * state change.
     */
    private boolean mHasNext = true;
    /**
     * Holds the updateTime of the last card of the latest non-empty page; the empty start value is
     * sent with the first request.
     */
    private String mUpdateTime = "";

    /**
     * Set in reqFavList and cleared only in mReqCallback, so scrolling, the adapter and initView
     * together have at most one page request pending.
     */
    private boolean mIsRequesting = false;

    private RecyclerView.OnScrollListener mScrollListener =
            new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(
                        @NonNull RecyclerView recyclerView,
                        int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (mHasNext) {
                        if (NetworkUtils.isNetWorkConnected(FavoriteActivity.this)) {
                            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                            if (manager instanceof LinearLayoutManager) {
                                LinearLayoutManager linearLayoutManager =
                                        (LinearLayoutManager) manager;
                                // Loads more once the last visible row is within two of the end:
                                // with 10 cards, seeing position 8 or 9 triggers a request. This
                                // runs on every scroll state change, and reqFavList drops
                                // duplicates while one is pending.
                                if (linearLayoutManager.findLastVisibleItemPosition()
                                        >= mCardItems.size() - 2) {
                                    reqFavList();
                                }
                            }
                        }
                    } else {
                        mCardList.removeOnScrollListener(this);
                    }
                }
            };

    private SurroundRequestHelper.ReqCallback mReqCallback =
            new SurroundRequestHelper.ReqCallback() {
                @Override
                public void callback(Object o) {
                    ThreadDispatcher.postToMainThread(
                            () -> {
                                mLoading.setVisibility(View.GONE);
                                // New cards go after the existing ones, so the insert range starts
                                // at the old size; a response that is not a MyFavoriteResponse
                                // adds nothing and leaves mHasNext unchanged.
                                int positionStart = mCardItems.size();
                                int itemCount = 0;
                                if (o instanceof MyFavoriteResponse) {
                                    final MyFavoriteResponse response = (MyFavoriteResponse) o;
                                    List<FavoriteCard> favoriteCardList = response.favoritesList;
                                    if (favoriteCardList != null && favoriteCardList.size() > 0) {
                                        mCardItems.addAll(favoriteCardList);
                                        itemCount = favoriteCardList.size();
                                        mUpdateTime =
                                                favoriteCardList
                                                        .get(favoriteCardList.size() - 1)
                                                        .updateTime;
                                        PALog.i(TAG, "cards rest " + mCardItems.size());
                                    } else {
                                        mHasNext = false;
                                        PALog.d(TAG,
                                                "favoriteList is null or empty: "
                                                        + favoriteCardList);
                                    }
                                }

                                // An empty list after any response shows the empty view, whether
                                // this was the first page or no cards remain.
                                if (mCardItems.isEmpty()) {
                                    setVisibleView(mEmptyView);
                                } else {
                                    setVisibleView(mCardList);
                                    mCardAdapter.notifyItemRangeInserted(positionStart, itemCount);
                                }

                                PALog.i(TAG, "favoriteList hasNext: " + mHasNext);
                                mIsRequesting = false;
                            });
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.app_surround_favorite_activity);

        initView();
    }

    private void initView() {
        mCardList = findViewById(com.miui.personalassistant.R.id.list);
        mEmptyView = findViewById(com.miui.personalassistant.R.id.empty);
        mNetworkErrorView = findViewById(com.miui.personalassistant.R.id.network_error);
        mLoading = findViewById(R.id.loading);

        mViewList.add(mCardList);
        mViewList.add(mEmptyView);
        mViewList.add(mNetworkErrorView);
        mViewList.add(mLoading);

        if (NetworkUtils.isNetWorkConnected(this)) {
            setVisibleView(mLoading);
            reqFavList();
        } else {
            setVisibleView(mNetworkErrorView);
        }

        // The adapter gets the same list that the callback appends to, so its item count stays in
        // step with mCardItems.
        mCardAdapter = new FavCardAdapter(mCardItems);

        RecyclerView.ItemAnimator itemAnimator = mCardList.getItemAnimator();
        if (null != itemAnimator) {
            // Removed rows disappear at once instead of animating out.
            itemAnimator.setRemoveDuration(0);
        }
        mCardList.setLayoutManager(new LinearLayoutManager(this));
        mCardList.setAdapter(mCardAdapter);
        mCardList.addOnScrollListener(mScrollListener);
    }

    /**
     * Shows the view whose id matches targetView and hides the other three; the match is by id, so
     * the four views need distinct ids.
     */
    private void setVisibleView(View targetView) {
        for (View view : mViewList) {
            if (targetView.getId() == view.getId()) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Public because FavCardAdapter calls it after a removal; it checks only the pending-request
     * flag, not mHasNext.
     */
    public void reqFavList() {
        if (mIsRequesting) {
            return;
        }

        mIsRequesting = true;
        SurroundRequestHelper.getInstance(this)
                .getMyFavorite(PAGE_INDEX, PAGE_SIZE, mUpdateTime, mReqCallback);
    }

    /**
     * Called by FavCardAdapter when its last card has been removed.
     */
    public void onItemsEmpty() {
        setVisibleView(mEmptyView);
    }

    public boolean hasNext() {
        return mHasNext;
    }
}
