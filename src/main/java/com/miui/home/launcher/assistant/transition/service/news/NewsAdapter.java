/*
 * Adapts News items to list rows, picking one of three layouts per item. setData rewrites each
 * item's viewType, and getItemViewType turns that viewType into a layout resource id. createView
 * inflates that same id, so the view type and the layout are one value. createViewHolder attaches
 * the pressed-state selector, and ViewHolder finds the row's views and binds the text, duration,
 * first image and play icon.
 */
package com.miui.home.launcher.assistant.transition.service.news;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.miui.home.launcher.assistant.transition.core.adapter.BaseListAdapter;
import com.miui.internal.R;
import com.miui.personalassistant.util.ImageUtil;
import com.miui.personalassistant.util.Util;

import java.util.HashMap;
import java.util.List;

public class NewsAdapter extends BaseListAdapter<News, NewsAdapter.ViewHolder> {

    private static final String TYPE_NO_IMAGE = "item_news_text";
    private static final String TYPE_SMALL_IMAGE = "item_news_one_pic_right";

    /**
     * Maps viewType strings to layouts; three of the keys share the big-image layout.
     */
    private HashMap<String, Integer> mItemIds = new HashMap<>(8);

    public NewsAdapter(Context context, List<News> itemList) {
        super(context, itemList);
        mItemIds.put("item_news_one_pic_large_title_in", R.layout.app_layout_news_item_big_image);
        mItemIds.put("item_news_one_pic_large", R.layout.app_layout_news_item_big_image);
        mItemIds.put("item_video", R.layout.app_layout_news_item_big_image);
        mItemIds.put(TYPE_SMALL_IMAGE, R.layout.app_layout_news_item_small_image);
        mItemIds.put(TYPE_NO_IMAGE, R.layout.app_layout_news_item_no_image);
    }

    @Override
    public void setData(List<News> itemList) {
        // A null or empty list is ignored, so the adapter keeps showing its previous items.
        if (Util.isEmpty(itemList)) {
            return;
        }
        for (int i = 0; i < itemList.size(); i++) {
            News item = itemList.get(i);
            // Only the first item keeps the viewType it arrived with, so only it can get the
            // big-image layout. Each later item becomes a small-image row if it has images and a
            // text row if it has none.
            if (i != 0) {
                if (Util.isEmpty(item.showImages)) {
                    item.viewType = TYPE_NO_IMAGE;
                } else {
                    item.viewType = TYPE_SMALL_IMAGE;
                }
            }
        }
        super.setData(itemList);
    }

    @Override
    public int getItemViewType(int position) {
        News item = getData().get(position);
        // A null item gets view type 0.
        if (item == null) {
            return 0;
        }
        Integer type = mItemIds.get(item.viewType);
        // An unknown or missing viewType falls back on whether the item has images, the same rule
        // setData applies.
        if (type == null) {
            if (Util.isEmpty(item.showImages)) {
                return R.layout.app_layout_news_item_no_image;
            } else {
                return R.layout.app_layout_news_item_small_image;
            }
        }
        return type;
    }

    @Override
    protected View createView(int type, ViewGroup parent) {
        // The view type is the layout id itself, so it is inflated directly.
        return LayoutInflater.from(parent.getContext()).inflate(type, parent, false);
    }

    @Override
    protected ViewHolder createViewHolder(View view, int type) {
        Drawable listItemSelector = view.getResources().getDrawable(R.drawable.app_selector_list_item);
        // A foreground is drawn above the children, so on the big-image row the pressed selector
        // appears over the image rather than hidden under it.
        if (type == R.layout.app_layout_news_item_big_image) {
            view.setForeground(listItemSelector);
        } else {
            view.setBackground(listItemSelector);
        }
        return new ViewHolder(view);
    }

    @Override
    protected void bindView(View view, @NonNull ViewHolder holder, int position, int type) {
        holder.bindView(mData.get(position));
    }


    public static class ViewHolder {
        View itemView;
        TextView titleView;
        TextView descView;
        ImageView imageView;
        ImageView playIconView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
            titleView = itemView.findViewById(R.id.news_title);
            descView = itemView.findViewById(R.id.news_desc);
            imageView = itemView.findViewById(R.id.news_image);
            playIconView = itemView.findViewById(R.id.news_play_icon);
        }

        void bindView(News item) {
            titleView.setText(item.title);
            // findViewById gives null when a layout lacks a view, hence the null checks here and
            // below. A video shows its duration; any other item shows author and time joined by
            // two spaces.
            if (descView != null) {
                if (item.videoDuration != null) {
                    descView.setText(formatDuration(item.videoDuration));
                } else {
                    descView.setText(item.authorName + "  " + item.showTime);
                }
            }

            // Only the first image is loaded.
            if (imageView != null && Util.nonEmpty(item.showImages)) {
                ImageUtil.display(item.showImages.get(0).url, imageView, ImageUtil.NEXT_OPTIONS);
            }
            if (News.ContentType.TYPE_VIDEO.equals(item.contentType)) {
                if (playIconView != null) {
                    playIconView.setVisibility(View.VISIBLE);
                }
            } else {
                if (playIconView != null) {
                    playIconView.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Formats seconds as HH:MM:SS when the value is at least an hour, otherwise as MM:SS,
         * padding each part to two digits. For example, 3725 gives 01:02:05 and 45 gives 00:45.
         */
        private String formatDuration(int duration) {
            StringBuilder builder = new StringBuilder();
            if (duration >= 3600) {
                int hour = duration / 3600;
                duration %= 3600;
                builder.append(hour < 10 ? "0" : "");
                builder.append(hour);
                builder.append(":");
            }
            if (duration >= 60) {
                int minute = duration / 60;
                duration %= 60;
                builder.append(minute < 10 ? "0" : "");
                builder.append(minute);
                builder.append(":");
            } else {
                builder.append("00:");
            }

            builder.append(duration < 10 ? "0" : "");
            builder.append(duration % 60);
            return builder.toString();
        }
    }
}
