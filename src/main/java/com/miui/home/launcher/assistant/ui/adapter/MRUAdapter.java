/*
 * Binds recently used entries, shortcuts and quick apps, into shortcut-style item views and
 * launches them when tapped. bindView shows only shortcut or quick-app beans: shortcuts fill from
 * their function launch, quick apps go through ItemViewHolder.bindQuickApp, and anything else
 * hides its slot. onClick reads the position tag from the tapped launch item and starts the quick
 * app by URI or package name, or hands the shortcut to ShortCutsItem. It then queues click
 * tracking on a background thread. One StringBuilder and one set of image options are created per
 * adapter and shared by all binds.
 */
package com.miui.home.launcher.assistant.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.miui.home.launcher.assistant.module.carditem.ShortCutsItem;
import com.miui.home.launcher.assistant.module.model.MRUResponse;
import com.miui.home.launcher.assistant.module.model.QuickAppHistoryBean;
import com.miui.home.launcher.assistant.transition.service.shortcuts.runnable.TrackMruClickRunnable;
import com.miui.home.launcher.assistant.util.MRUUtil;
import com.miui.internal.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.favorite.adapter.BaseListAdapter;
import com.miui.personalassistant.model.FunctionLaunch;
import com.miui.personalassistant.util.ImageUtil;
import com.miui.personalassistant.util.StringUtils;
import com.miui.personalassistant.util.ThreadDispatcher;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class MRUAdapter extends BaseListAdapter<MRUResponse.Bean, MRUAdapter.ItemViewHolder> implements View.OnClickListener {
    private static final String TAG = "MRUAdapter";
    private int mItemResId;
    /**
     * Created once in the constructor and reused for every shortcut title bind, so no new builder
     * is made per item.
     */
    private StringBuilder mItemDescBuilder;
    /**
     * Theme-styled options fetched once in the constructor and used for every quick-app icon.
     */
    private DisplayImageOptions mImageOptions;

    /**
     * Adds quick-app binding to the shared shortcut holder; shortcuts still use the inherited
     * binders.
     */
    public static class ItemViewHolder extends ShortCutsAdapter.ShortCutViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        public void bindQuickApp(QuickAppHistoryBean historyBean, DisplayImageOptions options) {
            String name = historyBean.getAppName();
            // Names longer than ten characters become their first four plus "..", e.g. "Weather
            // Radar" (13) shows as "Weat..", while names of up to ten characters are shown whole.
            if (StringUtils.length(name) > 10) {
                name = name.substring(0, 4) + "..";
            }
            this.mFunctionName.setText(name);
            // The icon comes from the history bean's icon URI after conversion and is drawn with
            // the options passed in by the adapter.
            ImageUtil.display(ImageUtil.convert2CursorImageUri(historyBean.getIconUri(), "icon"), this.mIcon, options);
        }
    }

    @Override
    public void setData(List<MRUResponse.Bean> datas) {
        super.setData(datas);
    }

    public MRUAdapter(Context context, List<MRUResponse.Bean> datas) {
        this(context, datas, R.layout.card_view_shortcuts_item_old);
    }

    public MRUAdapter(Context context, List<MRUResponse.Bean> datas, int itemResId) {
        super(context, datas);
        this.mItemResId = itemResId;
        this.mImageOptions = ImageUtil.getThemeStyleImageOptions();
        this.mItemDescBuilder = new StringBuilder();
    }

    @Override
    protected ItemViewHolder createViewHolder(View convertView, int viewType) {
        return new ItemViewHolder(convertView);
    }

    @Override
    protected void bindView(View view, @NonNull ItemViewHolder holder, int pos, int viewType) {
        if (holder == null) {
            return;
        }
        PALog.d(TAG, "onBindView position = " + pos);
        MRUResponse.Bean bean = getItem(pos);
        // Null beans and beans that are neither shortcut nor quick app hide their slot and get no
        // click listener.
        if (bean == null || !(bean.isShortcut() || bean.isQuickApp())) {
            holder.changeVisibility(false, pos, null);
        } else {
            holder.changeVisibility(true, pos, this);
            // Shortcut is tested first, so a bean reporting both kinds is bound as a shortcut.
            if (bean.isShortcut()) {
                holder.bindItemIcon(mContext, bean.getFunctionLaunch(), true);
                holder.bindItemTitle(mContext, bean.getFunctionLaunch(), false, mItemDescBuilder, true);
            } else if (bean.isQuickApp()) {
                holder.bindQuickApp(bean.getQuickAppHistoryBean(), mImageOptions);
            }
        }
    }

    @Override
    protected View createView(int pos, ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(mItemResId, parent, false);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.launch_item) {
            Object posTag = view.getTag(R.id.shortcuts_item_pos_tag);
            // Taps whose position tag is not an Integer are ignored.
            if (!(posTag instanceof Integer)) {
                return;
            }
            int pos = (Integer) posTag;
            MRUResponse.Bean bean = getItem(pos);
            if (bean == null) {
                return;
            }
            PALog.i(TAG, "onClick pos = " + pos + " actionType = " + bean.getActionType());
            // Beans of any other kind return without launching or tracking.
            if (bean.isQuickApp() || bean.isShortcut()) {
                if (bean.isQuickApp()) {
                    QuickAppHistoryBean quickAppHistoryBean = bean.getQuickAppHistoryBean();
                    // A missing history bean stops the click before any launch or tracking.
                    if (quickAppHistoryBean == null) {
                        return;
                    }

                    String launchUri = quickAppHistoryBean.getLaunchUri();
                    // With no launch URI the quick app is started by its package name instead.
                    if (TextUtils.isEmpty(launchUri)) {
                        MRUUtil.startQuickAppByPkgName(mContext, quickAppHistoryBean.getAppPackageName());
                    } else {
                        MRUUtil.startQuickAppByUri(mContext, launchUri);
                    }
                } else if (bean.isShortcut()) {
                    FunctionLaunch functionLaunch = bean.getFunctionLaunch();
                    // A shortcut without a function launch stops the click before tracking.
                    if (functionLaunch == null) {
                        return;
                    }
                    // The MRU title string is passed as the source label for the shortcut click.
                    ShortCutsItem.getInstance(mContext).clickItem(
                            functionLaunch, mContext.getResources().getString(R.string.mru_title));
                }
                // Tracking runs only after a launch attempt, for both quick apps and shortcuts.
                analysisItemClick(bean, pos);
            }
        }
    }

    /**
     * Posts the tracking runnable through ThreadDispatcher.runInBackground so it runs off the
     * calling thread, passing the bean, its position and the adapter's data list.
     */
    private void analysisItemClick(MRUResponse.Bean bean, int pos) {
        ThreadDispatcher.runInBackground(new TrackMruClickRunnable(mContext, bean, pos, getData()));
    }
}
