/*
 * Shows the news list card. queryItemData fetches a NewsCard and keeps it in mNewsCard.
 * refreshView shows its items unless their ids match the items already shown, then sets the title
 * from the kept card. A tap opens the item's link, or its fallback URL in the browser, and then
 * reports the click with the kept card. The same card also supplies the analysis fields and the
 * item sequence.
 */
package com.miui.home.launcher.assistant.transition.service.news;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.home.launcher.assistant.transition.core.adapter.BaseListAdapter;
import com.miui.home.launcher.assistant.transition.core.ui.BaseListBtnCardView;
import com.miui.internal.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.Util;

import java.util.HashMap;
import java.util.Map;

public class NewsCardView extends BaseListBtnCardView<News, NewsAdapter.ViewHolder> {

    private static final String TAG = "News";
    /**
     * Declared volatile so a card written in queryItemData on one thread is seen by reads on
     * another. It holds the last successful response.
     */
    private volatile NewsCard mNewsCard;

    public NewsCardView(Context context) {
        this(context, null);
    }

    public NewsCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mCardTitleView.setIcon(R.drawable.app_ic_news);
        // The card has no buttons, so the button bar is hidden.
        findViewById(R.id.card_button_bar).setVisibility(GONE);
    }

    @Override
    protected BaseListAdapter<News, NewsAdapter.ViewHolder> getAdapter() {
        // Each call creates a new adapter with no items.
        return new NewsAdapter(getContext(), null);
    }

    @Override
    public void refreshView(Object data) {
        // The refresh is skipped when every new item's bizDocId matches the shown item at the same
        // position; the title is then left as it is.
        if (mAdapter != null && NewsRequest.theSame(data, mAdapter.getData())) {
            PALog.i(TAG, "Same news, refreshView break");
            return;
        }
        super.refreshView(data);
        // The title is set after super.refreshView. It comes from the last fetched card, or from
        // the default string if no card has been fetched yet.
        if (mNewsCard != null) {
            mCardTitleView.setTitle(mNewsCard.title);
        } else {
            mCardTitleView.setTitle(R.string.app_news_default_title);
        }
    }

    @Override
    protected void initListViewIfNeeded() {
        super.initListViewIfNeeded();
        Resources resources = getResources();
        int listViewPaddingTop = resources.getDimensionPixelSize(R.dimen.dp_7);
        // Keeps the list's own side padding and replaces only the top and bottom padding.
        int paddingLeft = mListView.getPaddingLeft();
        int paddingRight = mListView.getPaddingRight();
        int paddingBottom = resources.getDimensionPixelSize(R.dimen.dp_11);
        mListView.setPadding(paddingLeft, listViewPaddingTop, paddingRight, paddingBottom);
    }

    @Override
    protected View initEmptyView() {
        TextView emptyView = new TextView(mContext);
        emptyView.setText(R.string.app_news_empty_text);
        return emptyView;
    }

    @Override
    public Object queryItemData() {
        // A failed request returns null and leaves the previous card in place, so this returns the
        // last good list rather than null.
        NewsCard result = NewsRequest.request(getContext());
        if (result != null) {
            mNewsCard = result;
        }
        return mNewsCard == null ? null : mNewsCard.contentList;
    }

    @Override
    public void onItemClick(ViewGroup parent, View view, int position) {
        // Tapping an item with no action does nothing and is not tracked.
        News item = mAdapter.getData().get(position);
        if (item == null || item.action == null) {
            return;
        }
        News.Action action = item.action;
        Context context = getContext();

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        if (action.linkUrl != null) {
            intent.setData(Uri.parse(action.linkUrl));
        }
        // If linkUrl is missing or no activity handles it, fallbackUrl is opened in the browser instead.
        if (action.linkUrl != null && intent.resolveActivity(context.getPackageManager()) != null) {
            Util.startActivityNewClearTask(context, intent);
        } else {
            Util.openInBrowser(context, action.fallbackUrl);
        }

        // The click is tracked after navigation starts, and only once a card has been fetched.
        if (mNewsCard != null) {
            NewsTrack.trackClickEvent(getContext(), getCardSource(), this,
                    mNewsCard, position, getCardLocationId(), isCardValidExposure());
        }
    }

    @Override
    public String getItemSequence() {
        return NewsTrack.composeItemSequence(mNewsCard);
    }

    @Override
    protected Map<String, String> getExtraAnalysisConfig() {
        // Fields are added only once a card exists; before that the map is empty.
        Map<String, String> extraConfig = new HashMap<>();
        if (mNewsCard != null) {
            extraConfig.put("CARD_ID_SEQUENCE", NewsTrack.composeIdSequence(mNewsCard));
            extraConfig.put("CARD_ITEM_SEQUENCE_P", NewsTrack.composeItemSequenceP(mNewsCard));
            extraConfig.put("CARD_TYPE", mNewsCard.title);
            extraConfig.put("CLICK_ACTION", NewsTrack.composeClickAction(mNewsCard));
        }
        return extraConfig;
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

}
