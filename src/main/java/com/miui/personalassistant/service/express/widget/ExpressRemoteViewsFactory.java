/*
 * Supplies the rows of an express-delivery collection widget for one app widget id.
 * onDataSetChanged asks an ExpressItem whether the user is authorized and for the display list,
 * picks a logged-out, empty or list layout for the outer widget, and pushes that layout with a
 * partial update. getCount and getViewAt then serve rows from the list stored in that step. Each
 * row gets a fill-in click intent carrying its position and the widget id, then has its icon,
 * title, detail, state, tail number and time bound. A row built while the list holds exactly one
 * entry is kept and returned as the loading view.
 */
package com.miui.personalassistant.service.express.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import app.image.ImageUtil;
import com.miui.personalassistant.utils.CollectionUtils;
import com.miui.personalassistant.utils.DeviceUtils;
import com.miui.personalassistant.utils.Logger;
import com.miui.personalassistant.utils.MIUIWidgetCompat;

import com.miui.personalassistant.R;
import com.miui.personalassistant.service.express.ExpressIntentUtils;
import com.miui.personalassistant.service.express.RemoteRequestManager;
import com.miui.personalassistant.service.express.bean.ExpressEntry;
import com.miui.personalassistant.service.express.bean.ExpressState;
import com.miui.personalassistant.service.express.util.TimeUtils;
import com.miui.personalassistant.service.express.widget.model.ExpressItem;

import app.format.DateTimeFormatUtils;

import java.util.List;

public class ExpressRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {
    public static final String TAG = "ExpressRemoteViewsFactory";
    public Context mContext;
    /**
     * Set only by onDataSetChanged on the authorized path; while it is null, getCount reports zero
     * rows.
     */
    public List<ExpressEntry> mItemList;
    public int mAppWidgetId;
    /**
     * Last row view built while the list held exactly one entry; stays null until such a row is
     * built.
     */
    public RemoteViews mCachedViews;

    /**
     * The widget id is the target of the partial update and is also put into every row's fill-in
     * intent.
     */
    public ExpressRemoteViewsFactory(Context context, int appWidgetId) {
        mContext = context;
        mAppWidgetId = appWidgetId;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onDataSetChanged() {
        Logger.logInfo(TAG, "onDataSetChanged");
        ExpressItem viewItem = new ExpressItem(mContext);
        RemoteViews rv = new RemoteViews(mContext.getPackageName(),
                R.layout.pa_app_widget_express_42);
        // Not authorized: the logged-out layout is shown and mItemList keeps whatever value it
        // already had.
        if (!viewItem.isAuth()) {
            ExpressWidgetLayoutManager.INSTANCE.showLogout(rv, 2);
        } else {
            mItemList = viewItem.getDisplayList();
            if (CollectionUtils.isEmpty(mItemList)) {
                ExpressWidgetLayoutManager.INSTANCE.showEmpty(rv, 2);
            } else {
                ExpressWidgetLayoutManager.INSTANCE.showList(rv, 2);
            }
        }
        // A partial update merges these view changes into the widget's current views instead of
        // replacing its whole layout.
        AppWidgetManager.getInstance(mContext).partiallyUpdateAppWidget(mAppWidgetId, rv);
    }

    @Override
    public int getCount() {
        return mItemList == null ? 0 : mItemList.size();
    }

    @Override
    public RemoteViews getViewAt(int i) {
        Logger.logInfo(TAG, "getViewAt i: " + i);
        RemoteViews view = new RemoteViews(mContext.getPackageName(), R.layout.pa_express_widget_item);
        // A position past the current list size gets the bare item layout with nothing bound.
        if (i >= mItemList.size()) {
            Logger.logWarn(TAG, "getViewAt, i >= mItemList.size()");
            return view;
        }

        ExpressEntry expressEntry = mItemList.get(i);
        // The click intent is set first; the local-detail flag decides how the large-screen
        // preview setting is applied.
        initItemClick(view, i, ExpressIntentUtils.isOpenLocalDetailPage(expressEntry));

        bindRemoteViews(view, expressEntry);
        // Caching happens only for a one-row list, so with two or more rows the loading view is
        // whatever an earlier one-row list left, or null.
        if (getCount() == 1) {
            mCachedViews = view;
        }
        return view;
    }

    @Override
    public RemoteViews getLoadingView() {
        return mCachedViews;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0 and hasStableIds returns false, so ids are not used to match rows
        // across updates.
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * A null entry leaves the inflated row layout unbound.
     */
    public void bindRemoteViews(RemoteViews view, ExpressEntry expressEntry) {
        if (expressEntry == null) {
            return;
        }
        bindIcon(view, expressEntry);
        bindTitle(view, expressEntry);
        bindDetail(view, expressEntry);
        bindState(view, expressEntry);
        bindNumber(view, expressEntry);
        bindTime(view, expressEntry);
    }

    private void bindIcon(RemoteViews view, ExpressEntry expressEntry) {
        String iconUrl = expressEntry.getIconUrl();
        // The same pixel corner radius is used for the bundled placeholder and for the downloaded
        // icon.
        int cornerSize = mContext.getResources().getDimensionPixelSize(R.dimen.pa_express_widget_item_corner_radius);
        // With no icon URL the bundled drawable is loaded; otherwise the URL is rewritten and any
        // load exception is logged and swallowed, leaving the icon as the layout had it.
        if (TextUtils.isEmpty(iconUrl)) {
            ImageUtil.INSTANCE.loadRemoteResource(R.drawable.pa_express_widget_item_icon, mContext, R.id.icon, view, cornerSize, 0, 0);
        } else {
            iconUrl = RemoteRequestManager.getImageIconUrl(141, iconUrl);
            try {
                ImageUtil.INSTANCE.loadRemoteImage(iconUrl, mContext, R.id.icon, view, cornerSize, 0, 0);
            } catch (Exception e) {
                Logger.logError(TAG, "bindIcon", e);
            }
        }
    }

    private void bindTitle(RemoteViews view, ExpressEntry expressEntry) {
        // The remark wins when it is non-empty; a null or empty remark falls back to the company
        // name.
        String content = TextUtils.isEmpty(expressEntry.getRemark()) ? expressEntry.getCompanyName() : expressEntry.getRemark();
        view.setTextViewText(R.id.title, content);
    }

    private void bindDetail(RemoteViews view, ExpressEntry expressEntry) {
        // With no latest detail the text is cleared and the separator hidden, so no divider sits
        // beside empty text.
        if (TextUtils.isEmpty(expressEntry.getLatestDetail())) {
            view.setTextViewText(R.id.detail, "");
            view.setViewVisibility(R.id.separator, View.GONE);
        } else {
            view.setTextViewText(R.id.detail, expressEntry.getLatestDetail());
            view.setViewVisibility(R.id.separator, View.VISIBLE);
        }
    }

    private void bindState(RemoteViews view, ExpressEntry expressEntry) {
        // States 105 and 106 get orange background and text, 107 grey, and any other state blue;
        // the label always comes from the matching ExpressState string resource.
        if (expressEntry.getState() == 105
                || expressEntry.getState() == 106) {
            view.setImageViewResource(R.id.state_bg, R.drawable.pa_shape_bg_express_state_orange);
            view.setTextColor(R.id.state, mContext.getColor(R.color.pa_express_state_text_orange));
        } else if (expressEntry.getState() == 107) {
            view.setImageViewResource(R.id.state_bg, R.drawable.pa_shape_bg_express_state_grey);
            view.setTextColor(R.id.state, mContext.getColor(R.color.pa_express_state_text_grey));
        } else {
            view.setImageViewResource(R.id.state_bg, R.drawable.pa_shape_bg_express_state_blue);
            view.setTextColor(R.id.state, mContext.getColor(R.color.pa_express_state_text_blue));
        }
        view.setTextViewText(R.id.state,
                mContext.getString(ExpressState.valueOf(expressEntry.getState()).stringRes()));

    }

    private void bindTime(RemoteViews view, ExpressEntry expressEntry) {
        // Long.parseLong throws NumberFormatException for a null or non-numeric latest time, and
        // nothing here catches it.
        long lastTime = Long.parseLong(expressEntry.getLatestTime());
        String time;

        // Today's entries are formatted by DateTimeFormatUtils. Older ones show only month and day, e.g.
        // "03-07".
        if (TimeUtils.isToday(lastTime)) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(DateTimeFormatUtils.formatDateTime(mContext, lastTime, 12));
            time = stringBuilder.toString();
        } else {
            time = TimeUtils.getFormatTimeString(lastTime, "MM-dd");
        }
        view.setTextViewText(R.id.time, time);
    }

    private void bindNumber(RemoteViews view, ExpressEntry expressEntry) {
        String number = expressEntry.getOrderNumber();
        // Only the last four characters are kept, so "1234567890" becomes "7890"; a null or
        // shorter number is passed to the format string unchanged.
        if (number != null && number.length() > 4) {
            number = number.substring(number.length() - 4);
        }

        view.setTextViewText(R.id.order, mContext.getResources().getString(R.string.pa_express_tail_number, number));
    }

    /**
     * set item click.
     *
     * @param views        current item view.
     * @param index        current item index.
     * @param isLocalPages the item that is locally opened details page.
     */
    private void initItemClick(RemoteViews views, int index, boolean isLocalPages) {
        Intent fillIntent = new Intent();
        // These extras are merged into the collection's pending intent template when the row is
        // tapped, so the handler can tell which row and widget fired.
        fillIntent.putExtra("position", index);
        fillIntent.putExtra("appWidgetId", mAppWidgetId);
        views.setOnClickFillInIntent(R.id.item_container, fillIntent);
        // Large-screen edit preview mode only applies to items opening a local detail page
        if (DeviceUtils.isLargeScreenDevice()) {
            // Rows that do not open a local page get a null bundle under the preview key; local
            // rows are flagged through MIUIWidgetCompat with this widget id.
            if (!isLocalPages) {
                views.setBundle(R.id.item_container, "supportLargeScreenEditPreviewMode", null);
            } else {
                MIUIWidgetCompat.setSupportLargeScreenPreviewMode(views, mAppWidgetId, R.id.item_container);
            }
        }
    }
}
