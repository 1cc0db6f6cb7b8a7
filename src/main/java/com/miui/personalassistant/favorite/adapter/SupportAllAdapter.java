/*
 * Shows the supported apps as logos only, with each app name set as the icon's accessibility
 * description. setData swaps in the given list by reference and refreshes the view. Logos are
 * loaded through ImageUtil with a default placeholder while loading and caching in memory and on
 * disk.
 */
package com.miui.personalassistant.favorite.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.miui.personalassistant.R;
import com.miui.personalassistant.favorite.module.SupportApp;
import com.miui.personalassistant.util.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class SupportAllAdapter extends BaseAdapter {
    private Context mContext;
    private List<SupportApp> mEntries;
    private DisplayImageOptions options;

    public SupportAllAdapter(Context context) {
        this.mContext = context;
        mEntries = new ArrayList<SupportApp>();
        // resetViewBeforeLoading clears a recycled view's old logo, so a previous app's image is
        // not shown while the new one loads.
        options = new DisplayImageOptions.Builder()
                .considerExifParams(true)
                .resetViewBeforeLoading(true)
                .showImageOnLoading(R.drawable.fav_ic_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageForEmptyUri(null)
                .build();
    }

    @Override
    public int getCount() {
        return (mEntries == null) ? 0 : mEntries.size();
    }

    @Override
    public Object getItem(int position) {
        // The position must lie between 0 and getCount() - 1; it is passed straight to List.get.
        return mEntries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.fav_support_all_item,
                    parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            // A recycled row reuses the holder stored in its tag.
            holder = (ViewHolder) view.getTag();
        }

        SupportApp support = mEntries.get(position);
        ImageUtil.display(support.getLogoUrl(), holder.mIcon, options);
        // a11y support
        holder.mIcon.setContentDescription(support.getAppName());
        return view;
    }

    public void setData(List<SupportApp> data) {
        // The list is kept by reference, not copied.
        this.mEntries = data;
        notifyDataSetChanged();
    }

    public class ViewHolder {
        public ImageView mIcon;

        public ViewHolder(View rootView) {
            mIcon = (ImageView) rootView.findViewById(R.id.icon);
        }
    }
}
