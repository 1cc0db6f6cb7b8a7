/*
 * Shows apps in a grid with logo, name and a plus or minus button. The isSupport flag, fixed at
 * construction, selects the minus icon and delete description for supported apps, or the plus icon
 * and add description otherwise. Tapping the button passes the row's app and that flag to the
 * OnClickListener given to the constructor. setData swaps the list by reference and refreshes.
 */
package com.miui.personalassistant.favorite.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.personalassistant.R;
import com.miui.personalassistant.favorite.module.SupportApp;
import com.miui.personalassistant.util.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class SupportAppAdapter extends BaseAdapter {
    private Context mContext;

    private List<SupportApp> mEntries;
    private DisplayImageOptions options;

    /**
     * Applies to every row of this adapter; it does not vary per app.
     */
    private boolean isSupport;

    private OnClickListener mListener;

    public SupportAppAdapter(Context context, OnClickListener listener, boolean isSupport) {
        this.mContext = context;
        this.mListener = listener;
        this.isSupport = isSupport;
        mEntries = new ArrayList<SupportApp>();

        // RGB_565 stores 2 bytes per pixel instead of 4 and drops transparency; the default icon
        // stands in while loading, for an empty URL and on failure.
        options = new DisplayImageOptions.Builder()
                .considerExifParams(true)
                .resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.fav_ic_default)
                .showImageForEmptyUri(R.drawable.fav_ic_default)
                .showImageOnFail(R.drawable.fav_ic_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    @Override
    public int getCount() {
        return (mEntries == null) ? 0 : mEntries.size();
    }

    @Override
    public Object getItem(int position) {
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
                    R.layout.fav_support_gridview_item,
                    parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Final so the click listener below captures this row's app.
        final SupportApp sa = mEntries.get(position);
        String name = sa.getAppName();
        holder.mName.setText(name);
        // a11y support
        holder.mIcon.setContentDescription(name);

        if (isSupport) {
            holder.mIvRemove.setImageResource(R.drawable.fav_minus);
            holder.mIvRemove.setContentDescription(mContext.getString(R.string.list_icon_delete));
        } else {
            holder.mIvRemove.setImageResource(R.drawable.fav_plus);
            holder.mIvRemove.setContentDescription(mContext.getString(R.string.list_icon_add));
        }
        // A new listener is set on each bind, replacing the one from the row's previous position,
        // so a recycled row reports its current app.
        holder.mIvRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mListener is called without a null check, so the constructor must receive a
                // listener.
                mListener.onGridItemClick(sa, isSupport);
            }
        });

        // Loaded after the text is set; the loader may finish asynchronously.
        ImageUtil.display(sa.getLogoUrl(), holder.mIcon, options);
        return view;
    }

    public void setData(List<SupportApp> data) {
        this.mEntries = data;
        notifyDataSetChanged();
    }

    public class ViewHolder {
        public ImageView mIcon;
        public TextView mName;
        public ImageView mIvRemove;

        public ViewHolder(View rootView) {
            mIcon = (ImageView) rootView.findViewById(R.id.item_icon);
            mName = (TextView) rootView.findViewById(R.id.item_name);
            mIvRemove = (ImageView) rootView.findViewById(R.id.item_remove_icon);
        }
    }

    public interface OnClickListener {
        /**
         * isSupported echoes the adapter-wide flag, telling the receiver whether the tap came from
         * the supported grid.
         */
        public void onGridItemClick(SupportApp support, boolean isSupported);
    }
}
