/*
 * Inflates and fills one row per parcel entry for a list adapter. BaseListAdapter drives it:
 * createView inflates the row, createViewHolder wraps it in an ExpressItemViewHolder, and bindView
 * hands that holder the entry at the row's position. The holder binds the icon, title, latest
 * detail, state badge, order-number tail and update time in a fixed order. All holders share one
 * static DisplayImageOptions, which the first holder constructed builds.
 */
package com.miui.home.launcher.assistant.transition.service.express;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.miui.home.launcher.assistant.AssistantContext;
import com.miui.home.launcher.assistant.transition.core.adapter.BaseListAdapter;
import com.miui.internal.R;
import com.miui.personalassistant.express.RemoteRequestManager;
import com.miui.personalassistant.express.bean.ExpressEntry;
import com.miui.personalassistant.express.bean.ExpressState;
import com.miui.personalassistant.express.util.DateUtil;
import com.miui.personalassistant.util.ImageUtil;
import com.miui.personalassistant.util.TimeUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

import miui.date.DateUtils;

public class ExpressAdapter extends BaseListAdapter<ExpressEntry, ExpressAdapter.ExpressItemViewHolder> {

    private static final String TAG = "Express:Adapter";

    public ExpressAdapter(Context context, List<ExpressEntry> list) {
        super(context, list);
    }

    @Override
    protected View createView(int position, ViewGroup parent) {
        // attachToRoot is false, so parent only supplies layout params and the base adapter
        // decides where the row is added.
        return LayoutInflater.from(mContext).inflate(R.layout.app_card_view_express_item,
                parent, false);
    }

    @Override
    protected ExpressItemViewHolder createViewHolder(View convertView, int position) {
        // The holder gets AssistantContext.getPaContext() instead of the adapter's mContext, so
        // the state colours and the tail-number string are read from that context's resources.
        return new ExpressItemViewHolder(AssistantContext.getPaContext(), convertView);
    }


    @Override
    protected void bindView(View convertView, @NonNull ExpressItemViewHolder holder, int position, int itemViewType) {
        // mData is the list held by the base adapter; position indexes straight into it.
        holder.bindView(mData.get(position));
    }

    /**
     * Looks up the six child views once per row, so each rebind only sets their content.
     */
    public static class ExpressItemViewHolder {

        private Context mContext;
        private ImageView mIcon;
        private TextView mTitle;
        private TextView mState;
        private TextView mOrderNumber;
        private TextView mDetail;
        private TextView mTime;

        /**
         * Shared by every holder: RGB_565 bitmaps, memory and disk caching, and the default
         * express drawable when the URI is empty.
         */
        private static DisplayImageOptions sOptions;

        public ExpressItemViewHolder(Context context, View view) {
            mContext = context;
            mIcon = (ImageView) view.findViewById(R.id.iv_express_icon);
            mTitle = (TextView) view.findViewById(R.id.tv_express_title);
            mState = (TextView) view.findViewById(R.id.tv_express_state);
            mOrderNumber = (TextView) view.findViewById(R.id.tv_express_order_number);
            mDetail = (TextView) view.findViewById(R.id.tv_express_detail);
            mTime = (TextView) view.findViewById(R.id.tv_express_update_time);

            // Only the first holder builds the options; later holders reuse the same instance.
            if (sOptions == null) {
                sOptions = new DisplayImageOptions.Builder()
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .showImageForEmptyUri(R.drawable.app_ic_express_default)
                        .build();
            }
        }

        public void bindView(ExpressEntry entry) {
            // A null entry returns before any setter runs, so a recycled row keeps whatever it
            // showed before.
            if (entry == null) {
                return;
            }
            // Both the detail and time steps parse the latest time with Long.parseLong when it is
            // not empty. A non-numeric value throws from the detail step, and state, number and
            // time are then never bound.
            bindIcon(entry);
            bindTitle(entry);
            bindDetail(entry);
            bindState(entry);
            bindNumber(entry);
            bindTime(entry);
        }

        private void bindTime(ExpressEntry entry) {
            // An empty time clears the text so a recycled row does not keep an older entry's time.
            if (TextUtils.isEmpty(entry.getLatestTime())) {
                mTime.setText("");
                return;
            }
            long latestTime = Long.parseLong(entry.getLatestTime());
            String dateString;
            // A time from today is formatted by DateUtils.formatDateTime with the given flags; any
            // other day uses "MM-dd", so a parcel last updated on 5 March shows "03-05".
            if (TimeUtils.isToday(latestTime)) {
                dateString = DateUtils.formatDateTime(latestTime, 12);
            } else {
                dateString = TimeUtils.getFormatTimeString(latestTime, "MM-dd");
            }
            mTime.setText(dateString);
        }

        private void bindIcon(ExpressEntry entry) {
            // An empty URL sets the default drawable directly; otherwise RemoteRequestManager
            // builds the request URL from the given size value and the icon key, and
            // ImageUtil.display loads it using sOptions.
            String iconUrl = entry.getIconUrl();
            if (TextUtils.isEmpty(iconUrl)) {
                mIcon.setImageResource(R.drawable.app_ic_express_default);
            } else {
                String url = RemoteRequestManager.getImageIconUrl(141, iconUrl);
                ImageUtil.display(url, mIcon, sOptions);
            }
        }

        private void bindTitle(ExpressEntry entry) {
            String title;
            // A user remark takes priority over the company name; the company name is used only
            // when the remark is empty.
            if (!TextUtils.isEmpty(entry.getRemark())) {
                title = entry.getRemark();
            } else {
                title = entry.getCompanyName();
            }
            mTitle.setText(title);
        }

        private void bindState(ExpressEntry entry) {
            // States 105 and 106 get the orange badge, 107 the grey one, and every other state the
            // blue one; the label text comes from the ExpressState description resource for the
            // same state.
            if (entry.getState() == 105 || entry.getState() == 106) {
                mState.setBackgroundResource(R.drawable.app_shape_bg_express_state_orange);
                mState.setTextColor(mContext.getResources().getColor(R.color.app_express_state_text_orange));
            } else if (entry.getState() == 107) {
                mState.setBackgroundResource(R.drawable.app_shape_bg_express_state_grey);
                mState.setTextColor(mContext.getResources().getColor(R.color.app_express_state_text_grey));
            } else {
                mState.setBackgroundResource(R.drawable.app_shape_bg_express_state_blue);
                mState.setTextColor(mContext.getResources().getColor(R.color.app_express_state_text_blue));
            }
            ExpressState expressState = ExpressState.valueOf(entry.getState());
            mState.setText(expressState.getDescriptionRes());
        }

        private void bindDetail(ExpressEntry entry) {
            // The detail row is hidden when empty. Otherwise it shows the formatted latest time, a
            // space, then the detail text, or the detail text alone when there is no latest time.
            if (TextUtils.isEmpty(entry.getLatestDetail())) {
                mDetail.setVisibility(View.GONE);
            } else {
                mDetail.setVisibility(View.VISIBLE);
                mDetail.setText(TextUtils.isEmpty(entry.getLatestTime()) ? entry.getLatestDetail()
                        : String.format("%s %s", DateUtil.getFormattedTime(Long.parseLong(entry.getLatestTime())), entry.getLatestDetail()));
            }
        }

        private void bindNumber(ExpressEntry entry) {
            String orderNumberTail;
            String orderNumber = entry.getOrderNumber();
            // Only the last four digits of the order number are shown
            if (orderNumber != null && orderNumber.length() > 4) {
                orderNumberTail = orderNumber.substring(orderNumber.length() - 4);
            } else {
                orderNumberTail = orderNumber;
            }
            orderNumber = mContext.getResources().getString(R.string.app_express_tail_number, orderNumberTail);
            mOrderNumber.setText(orderNumber);
        }

    }
}
