/*
 * Backs a fixed grid of five shortcut slots that the user can reorder by dragging and clear with a
 * remove icon. Slots are filled from a shared list of FunctionLaunch entries, and positions past
 * the end of that list bind as empty placeholders. While an item is dragged, onItemMove reorders
 * the list in place each time the item passes another slot. When the drag ends, the holder rebinds
 * the grid, saves the new order through ShortCutsHelper and sends an update broadcast. Taps on the
 * remove icon go to the registered OnClickListener with the slot index and the entry's group id.
 */
package com.miui.personalassistant.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.home.launcher.assistant.util.ResourceHelper;
import com.miui.personalassistant.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.interfaces.OnDragVHListener;
import com.miui.personalassistant.interfaces.OnItemMoveListener;
import com.miui.personalassistant.model.FunctionLaunch;
import com.miui.personalassistant.util.AccessibilityHelper;
import com.miui.personalassistant.util.ImageUtil;
import com.miui.personalassistant.util.ShortCutsHelper;
import com.miui.personalassistant.util.ThreadDispatcher;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * show most 5 applications
 */
public class LaunchGridAdapter extends RecyclerView.Adapter<LaunchGridAdapter.ViewHolder> implements OnItemMoveListener {
    private static final String TAG = "LaunchGridAdapter";

    /**
     * getItemCount returns this count whatever the list holds, so a list of 3 entries yields 3
     * filled slots and 2 empty ones.
     */
    public static final int FUNCTION_NUM_TOTAL = 5;
    private ArrayList<FunctionLaunch> mEntries;
    private Context mContext;
    private OnClickListener mListener;
    private LayoutInflater mInflater;

    private Map<String, Drawable> mDrawableMap;
    /**
     * Selects the light-theme resources: darker title and subtitle colours and the light
     * empty-slot background.
     */
    private boolean isLight = false;

    public LaunchGridAdapter(Context context, ArrayList<FunctionLaunch> entries, boolean isLight){
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mEntries = entries;
        this.isLight = isLight;
        mDrawableMap = new HashMap<>();
    }

    public OnClickListener getListener() {
        return mListener;
    }

    public void setOnGridItemClickListener(OnClickListener listener) {
        mListener = listener;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.layout_setting_launch_grid_item, parent,false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder,final int position) {

        // getItem returns null both for a missing list and for an index past its end, which is how
        // trailing slots become empty.
        final FunctionLaunch entry = getItem(position);
        if(entry == null) {
            bindEmptyEntry(holder);
            return;
        }
        String packageName=entry.getPackageName();

        // Applications show their resolved name with the generic apps label beneath it; other
        // functions prefer their own title and subtitle and fall back to resolving resource names.
        if(entry.isApplication()) {
            ResourceHelper.getInstance().bindResName(mContext, 1,holder.mName,packageName, entry.getName());
            holder.mAppName.setText(R.string.apps_label);
        }else {
            if (!TextUtils.isEmpty(entry.getTitle())) {
                holder.mName.setText(entry.getTitle());
            } else {
                ResourceHelper.getInstance().bindResName(mContext, 0,holder.mName, entry.getName());
            }
            if (!TextUtils.isEmpty(entry.getSubTitle())) {
                holder.mAppName.setText(entry.getSubTitle());
            } else {
                ResourceHelper.getInstance().bindResName(mContext, 0,holder.mAppName, entry.getAppName());
            }
        }

        // Replaces the title with the not-installed text for any entry whose package is not
        // installed, except the one package name exempted here.
        if (!("com.alipay.sdk.formi".equals(packageName)) &&!entry.isInstalled(mContext)){
            holder.mName.setText(mContext.getResources().getString(R.string.no_install));
        }
        holder.mName.setTextColor(mContext.getColor(isLight?R.color.fl_setting_grid_title_black:R.color.fl_setting_item_title));
        holder.mAppName.setTextColor(mContext.getColor(isLight?R.color.fl_setting_grid_subtitle_black:R.color.fl_setting_item_subtitle));

        // Set visible explicitly because bindEmptyEntry hides this icon, and a recycled holder may
        // last have shown an empty slot.
        holder.mIvRemove.setVisibility(View.VISIBLE);
        holder.mIvRemove.setContentDescription(mContext.getString(R.string.list_icon_delete));
        // The position captured here goes stale after a drag; onItemFinish calls setData, which
        // rebinds every slot and refreshes it.
        holder.mIvRemove.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mListener != null) {
                            mListener.onGridFunctionItemClick(position, entry.getGroupId());
                        }
                    }
                });

        // Sized from the icon view's width and height as they are at bind time.
        ImageUtil.ShortCutsProcessorConfig.Builder builder =
                new ImageUtil.ShortCutsProcessorConfig.Builder()
                        .setIsXspace(entry.isXspace())
                        .setSize(holder.mIcon.getWidth(), holder.mIcon.getHeight());
        String uri;
        DisplayImageOptions options;
        // a remote icon url takes precedence over the local icon uri
        if(!TextUtils.isEmpty(entry.getIconUrl())) {
            uri = ImageUtil.convert2ShortCutsImageUrl(entry.getIconUrl(), entry.getId(), entry.isXspace());
            builder.setThemeStyle(true);
            options = ImageUtil.getShortCutsOptionsBuilder(mContext, builder.build());
        }
        else{
            // Local icons get theme styling only for non-application functions, while remote icon
            // URLs above always get it.
            uri = ImageUtil.convert2ShortCutsImageUri(!entry.isApplication(),entry.getId(),entry.getPackageName(),entry.getDrawableId(), entry.isXspace());
            builder.setThemeStyle(!entry.isApplication());
            options = ImageUtil.getShortCutsOptionsBuilder(mContext, builder.build());
        }
        ImageUtil.display(uri, holder.mIcon, options);
    }

    @Override
    public void onItemMove(int from, int to){
        PALog.i(TAG, "onChange from="+from+"\tto="+to);
        // Returns without moving anything when either index is past the end of the list.
        if (mEntries == null || from >= mEntries.size() || to >= mEntries.size()) {
            return;
        }
        FunctionLaunch entry = mEntries.get(from);
        // Moves the entry one step at a time toward index to; for from=1, to=3 on [A,B,C,D] the
        // swaps give [A,C,B,D] and then [A,C,D,B]. Removing the entry and inserting it at index to
        // then keeps that order when it occurs once in the list.
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(mEntries, i, i + 1);
            }
        } else if (from > to) {
            for (int i = from; i > to; i--) {
                Collections.swap(mEntries, i, i - 1);
            }
        }
        mEntries.remove(entry);
        mEntries.add(to, entry);
        // Reports only the move, so the dragged view animates instead of the whole grid rebinding.
        notifyItemMoved(from, to);
    }

    public FunctionLaunch getItem(int position) {
        // Any lookup failure, such as an index past the list's size, becomes null and so an empty
        // slot.
        try {
            return ((mEntries == null) ? null : mEntries.get(position));
        }catch (Exception e){
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are slot positions, so they follow the slot and not the entry in it.
        return position;
    }

    /**
     * The list reference is replaced at once on the calling thread, while the refresh is posted to
     * the main thread, so callers need not be on the main thread.
     */
    public void setData(final ArrayList<FunctionLaunch> data) {
        mEntries = data;
        ThreadDispatcher.postToMainThread(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Returns the live list that onItemMove reorders in place.
     */
    public ArrayList<FunctionLaunch> getData(){
        return mEntries;
    }

    public void bindEmptyEntry(ViewHolder holder){
        // Clears both texts so a recycled holder shows no stale name, and hides the remove icon
        // with INVISIBLE so it still keeps its layout space.
        holder.mIcon.setImageResource(isLight?R.drawable.bg_setting_launch_grid_empty_light:R.drawable.bg_setting_launch_grid_empty);
        holder.mIvRemove.setVisibility(View.INVISIBLE);
        holder.mName.setText("");
        holder.mAppName.setText("");

    }

    @Override
    public int getItemCount() {
        return FUNCTION_NUM_TOTAL;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements OnDragVHListener {
        public ImageView mIcon;
        public TextView mName;
        public TextView mAppName;
        public ImageView mIvRemove;

        public ViewHolder(View itemView) {
            super(itemView);
            mIcon=(ImageView)itemView.findViewById(R.id.item_icon);
            mName=(TextView)itemView.findViewById(R.id.item_name);
            mAppName=(TextView)itemView.findViewById(R.id.item_app_name);
            mIvRemove =(ImageView)itemView.findViewById(R.id.item_remove_icon);
        }

        @Override
        public void onItemSelected() {
            PALog.d(TAG,"onItemSelected");
            // Announces the drag hint to accessibility services when an item is picked up.
            AccessibilityHelper.getInstance(mContext).announce(itemView,R.string.announce_for_drag);
        }

        @Override
        public void onItemFinish() {
            PALog.d(TAG, "onItemFinish");
            // Rebinds every slot so captured positions match the new order before that order is
            // saved and broadcast.
            setData(mEntries);
            ShortCutsHelper.getInstance().saveUserFuncList(mContext, mEntries);
            ShortCutsHelper.sendUpdateBroadcast(mContext);
        }
    }

    public interface OnClickListener {
        /**
         * Receives the slot index and the entry's group id when the remove icon is tapped.
         */
        void onGridFunctionItemClick(int index, int function_group);

    }
}
