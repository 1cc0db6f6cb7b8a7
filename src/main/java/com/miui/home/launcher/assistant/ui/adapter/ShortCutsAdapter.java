/*
 * Turns a list of FunctionLaunch entries into launcher shortcut cells of two kinds: plain
 * shortcuts and gadget items, the latter picked by GadgetClearView.isGadget on the item id.
 * getItemViewType picks the kind, createView and createViewHolder build the matching layout and
 * holder, and bindView fills it in a fixed order: click wiring, then icon or gadget view, then
 * title and accessibility description. A tap on a plain shortcut reaches onClick through a
 * position tag stored on the launch_item view, and onItemClick passes it to ShortCutsItem and to
 * the external OnItemClickListener together with the group position and name set from outside.
 * Gadget taps go to the clear view instead, and its listener calls the same external listener.
 * Corner-icon sizes are cached in static maps that all shortcut holders share.
 */
package com.miui.home.launcher.assistant.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.home.launcher.assistant.module.carditem.ShortCutsItem;
import com.miui.home.launcher.assistant.ui.widget.FilteredIcon;
import com.miui.home.launcher.assistant.ui.widget.GadgetClearView;
import com.miui.home.launcher.assistant.ui.widget.MaskedImageView;
import com.miui.home.launcher.assistant.util.ResourceHelper;
import com.miui.home.launcher.assistant.util.Util;
import com.miui.internal.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.favorite.adapter.BaseListAdapter;
import com.miui.personalassistant.model.FunctionLaunch;
import com.miui.personalassistant.util.ImageUtil;
import com.miui.personalassistant.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.HashMap;
import java.util.List;

import miuix.animation.Folme;
import miuix.animation.ITouchStyle;

public class ShortCutsAdapter extends BaseListAdapter<FunctionLaunch, ShortCutsAdapter.ItemViewHolder> implements View.OnClickListener {
    private static final String TAG = "ShortCutsAdapter";

    /**
     * Passed unchanged to bindItemTitle on every bind; it is false unless a constructor that takes
     * isExpand sets it.
     */
    private boolean mIsExpand;
    /**
     * Layouts for the two row kinds. bindView also compares each one with its "selected" layout,
     * so the layout chosen here also switches on selected-mode styling.
     */
    private int mItemResId;
    private int mItemGadgetResId;

    /**
     * Group index passed as-is to OnItemClickListener; it stays 0 until setGroupPosition is
     * called.
     */
    private int mGroupPoistion;
    private OnItemClickListener mItemClickListener;
    /**
     * Passed to ShortCutsItem.clickItem on each shortcut tap; it stays null until setGroupName is
     * called.
     */
    private String mGroupName;

    /**
     * Returned by getItemViewType and tested by both createView and createViewHolder, so the two
     * values must stay distinct.
     */
    private static final int TYPE_SHORTCUT = 100;
    private static final int TYPE_GADGET = 101;

    /**
     * One builder reused for every content description; bindItemTitle empties it with setLength(0)
     * before use, so no text carries over between binds.
     */
    private StringBuilder mItemDescBuilder;

    /**
     * Scale for the gadget progress bar: 1.0 when the gadget layout is the selected layout, 0.6
     * otherwise.
     */
    private static final float GADGET_PROGRESS_SCALE_SIZE_NORMAL = 1.0f;
    private static final float GADGET_PROGRESS_SCALE_SIZE_SMALL = 0.6f;

    /**
     * Constructors that leave out a value fall back to the two "old" layouts and to isExpand =
     * false; only the five-argument one calls super.
     */
    public ShortCutsAdapter(Context context, List<FunctionLaunch> data) {
        this(context, data, R.layout.card_view_shortcuts_item_old, R.layout.card_view_shortcuts_item_gadget_old);
    }

    public ShortCutsAdapter(Context context, List<FunctionLaunch> data, int itemLayoutId, int gadgetItemLayoutId) {
        this(context, data, false, itemLayoutId, gadgetItemLayoutId);
    }

    public ShortCutsAdapter(Context context, List<FunctionLaunch> data, boolean isExpand) {
        this(context, data, isExpand, R.layout.card_view_shortcuts_item_old, R.layout.card_view_shortcuts_item_gadget_old);
    }

    public ShortCutsAdapter(Context context, List<FunctionLaunch> data, boolean isExpand, int itemLayoutId, int gadgetItemLayoutId) {
        super(context, data);
        mIsExpand = isExpand;
        mItemResId = itemLayoutId;
        mItemGadgetResId = gadgetItemLayoutId;
        mItemDescBuilder = new StringBuilder();
    }

    @Override
    public int getItemViewType(int position) {
        // A null item, such as a padding slot, gets TYPE_SHORTCUT, so a shortcut holder is built
        // and bindView then hides its content.
        FunctionLaunch item = getItem(position);
        if (item != null && GadgetClearView.isGadget(item.getId())) {
            return TYPE_GADGET;
        }
        return TYPE_SHORTCUT;
    }


    @Override
    protected View createView(int itemType, ViewGroup parent) {
        if (itemType == TYPE_GADGET) {
            return LayoutInflater.from(mContext).inflate(mItemGadgetResId, parent, false);
        }
        return LayoutInflater.from(mContext).inflate(mItemResId, parent, false);
    }

    @Override
    protected ItemViewHolder createViewHolder(View view, int itemType) {
        // The holder class must match the view type, because bindView chooses its binding path
        // with instanceof on the holder.
        return itemType == TYPE_GADGET ? new GadgetViewHolder(view) : new ShortCutViewHolder(view);
    }

    @Override
    protected void bindView(View view, ItemViewHolder holder, int position, int itemType) {
        if (holder == null) {
            return;
        }
        FunctionLaunch item = getItem(position);
        PALog.i(TAG, "bindDataToView position = " + position + " item = " + item);
        boolean isSelectedItem = false;
        // changeVisibility(false) removes the click listener and the position tag and hides the
        // content, so a recycled cell keeps neither stale taps nor a stale position.
        if (item == null) {
            holder.changeVisibility(false, position, null);
            return;
        }

        // The adapter becomes the click listener and the position is stored as a tag, which
        // onClick reads back later.
        holder.changeVisibility(true, position, this);
        if (holder instanceof ShortCutViewHolder) {
            // Selected mode turns on the corner icon and the title rules used for the selected
            // layout.
            isSelectedItem = mItemResId == R.layout.card_view_shortcuts_item_selected;
            ShortCutViewHolder shortCutViewHolder = (ShortCutViewHolder) holder;
            shortCutViewHolder.bindItemIcon(mContext, item, isSelectedItem);

            final int funNameColorRes = R.color.app_shortcuts_item_func_name_color;
            final int appNameColorRes = R.color.app_shortcuts_item_app_name_color;
            ResourceHelper.getInstance().bindFuncNameColor(mContext, item, shortCutViewHolder.mFunctionName, funNameColorRes, appNameColorRes);
        } else if (holder instanceof GadgetViewHolder) {
            final GadgetViewHolder gadgetViewHolder = (GadgetViewHolder) holder;

            isSelectedItem = mItemGadgetResId == R.layout.card_view_shortcuts_item_gadget_selected;
            // Progress is shown as a percentage in the title view, e.g. 42 becomes "42%". A gadget
            // click calls the external listener directly and skips ShortCutsItem.clickItem, which
            // onItemClick would call.
            gadgetViewHolder.bindItemIcon(mContext, item, position, new GadgetClearView.OnGadgetClearListener() {
                @Override
                public void onProgressChanged(int progress) {
                    gadgetViewHolder.mFunctionName.setText(progress + "%");
                }

                @Override
                public void onClick() {
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(mGroupPoistion, position, item, getData());
                    }
                }
            });
            final float scale;
            if (isSelectedItem){
                scale = GADGET_PROGRESS_SCALE_SIZE_NORMAL;
            } else {
                scale = GADGET_PROGRESS_SCALE_SIZE_SMALL;
            }
            gadgetViewHolder.mClearButton.setProgressBarScale(scale, scale);
        }
        // Runs after the icon binding, so for gadgets it writes the title into the same TextView
        // the progress callback writes to.
        holder.bindItemTitle(mContext, item, mIsExpand, mItemDescBuilder, isSelectedItem);
    }

    @Override
    public void onClick(View view) {
        // Only the launch_item view is handled. A missing or non-Integer tag, as left by
        // changeVisibility(false), is ignored.
        if (view.getId() == R.id.launch_item) {
            Object index = view.getTag(R.id.shortcuts_item_pos_tag);
            if (index instanceof Integer) {
                onItemClick((Integer) index);
            }
        }
    }

    /**
     * The click is recorded through ShortCutsItem with the current group name before the external
     * listener hears of it.
     */
    protected void onItemClick(int position) {
        FunctionLaunch item = getItem(position);
        ShortCutsItem.getInstance(mContext).clickItem(item, mGroupName);
        if (mItemClickListener != null) {
            mItemClickListener.onItemClick(mGroupPoistion, position, item, getData());
        }
    }


    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    public void setGroupPosition(int position) {
        mGroupPoistion = position;
    }

    public void setGroupName(String groupName) {
        mGroupName = groupName;
    }

    /**
     * Receives the group index, the position inside the group, the tapped item and the adapter's
     * whole data list.
     */
    public interface OnItemClickListener {
        void onItemClick(int groupPosition, int position, FunctionLaunch funcItem, List<FunctionLaunch> itemList);
    }

    public static class ShortCutViewHolder extends ItemViewHolder {


        private static final String CORNER_TYPE_WORD_ONE = "word1";
        private static final String CORNER_TYPE_WORD_TWO = "word2";
        private static final String CORNER_TYPE_WORD_THREE = "word3";
        private static final String CORNER_TYPE_WORD_FOUR = "word4";
        /**
         * Caches keyed by corner type ("word1" to "word4"). They are static, so the first Context
         * that fills an entry sets its pixel size for every later holder.
         */
        private static HashMap<String, Integer> sCornerIconWidths = new HashMap<>();
        private static HashMap<String, Integer> sCornerIconMarginEnds = new HashMap<>();

        public ImageView mIcon;
        public MaskedImageView mCornerIcon;
        public FrameLayout mIconContainer;
        public ITouchStyle mFolmeTouch;

        public ShortCutViewHolder(View view) {
            super(view);
            mIconContainer = view.findViewById(R.id.icon_content);
            mIcon = view.findViewById(miuix.nest.R.id.icon);
            mCornerIcon = (MaskedImageView) view.findViewById(R.id.corner_icon);
            // Touch feedback is set up only when the icon view is a FilteredIcon. onTouch returns
            // false so the event still reaches normal click handling.
            if (mIcon instanceof FilteredIcon) {
                final FilteredIcon filteredIcon = (FilteredIcon) mIcon;
                filteredIcon.bindCornerView(mCornerIcon);
                mFolmeTouch = Folme.useAt(mIconContainer).touch();
                // A fully transparent tint keeps the Folme touch effect from darkening the icon
                // while leaving its press animation.
                mFolmeTouch.setTint(0f, 0f, 0f, 0f);
                mItemView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        mFolmeTouch.onMotionEvent(event);
                        filteredIcon.onMotionEvent(event);
                        return false;
                    }
                });
            }
        }

        public void bindItemIcon(Context context, FunctionLaunch funcItem, boolean bindCornerIcon) {
            ResourceHelper.getInstance().bindFuncAlpha(context, mIcon, funcItem);

            String iconUrl;
            DisplayImageOptions options;

            // The target size comes from mIcon's current width and height, which are 0 before the
            // view's first layout pass.
            ImageUtil.ShortCutsProcessorConfig.Builder builder = new ImageUtil.ShortCutsProcessorConfig.Builder()
                    .setIsXspace(funcItem.isXspace())
                    .setSize(mIcon.getWidth(), mIcon.getHeight());

            // A remote icon URL comes first and is always theme-styled. Otherwise a local URI is
            // built from id, package and drawable id, and theming is applied only to
            // non-application entries.
            if (!TextUtils.isEmpty(funcItem.getIconUrl())) {
                iconUrl = ImageUtil.convert2ShortCutsImageUrl(funcItem.getIconUrl(), funcItem.getId(), funcItem.isXspace());
                builder.setThemeStyle(true);
                options = ImageUtil.getShortCutsOptionsBuilder(context, builder.build());
            } else {
                iconUrl = ImageUtil.convert2ShortCutsImageUri(!funcItem.isApplication(), funcItem.getId(), funcItem.getPackageName(), funcItem.getDrawableId(), funcItem.isXspace());
                builder.setThemeStyle(!funcItem.isApplication());
                options = ImageUtil.getShortCutsOptionsBuilder(context, builder.build());
            }

            ImageUtil.display(iconUrl, mIcon, options);

            // The corner icon is bound only in selected mode; otherwise this method leaves the
            // corner view's visibility untouched.
            if (bindCornerIcon) {
                bindCornerIcon(context, funcItem.getCornerIconType(), funcItem.getCornerIconUrl());
            }
        }

        /**
         * The corner view is hidden when context, type or URL is missing, or when the type is not
         * one of the four known ones. For example "word2" takes the word_two width and margin and
         * becomes visible.
         */
        public void bindCornerIcon(Context context, String iconType, String iconUrl) {
            if (context == null || TextUtils.isEmpty(iconType)
                    || TextUtils.isEmpty(iconUrl)) {
                mCornerIcon.setVisibility(View.GONE);
                return;
            }
            int width = getCornerIconWidth(context, iconType);
            int marginEnd = getCornerIconMarginEnd(context, iconType);
            if (width == -1 || marginEnd == -1) {
                mCornerIcon.setVisibility(View.GONE);
                return;
            }

            mCornerIcon.setVisibility(View.VISIBLE);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mCornerIcon.getLayoutParams();
            boolean doLayout = false;
            // Layout params are reassigned only when width or margin really change, so a rebind
            // with the same type does not request a new layout.
            if (layoutParams.width != width) {
                layoutParams.width = width;
                doLayout = true;
            }
            if (layoutParams.rightMargin != marginEnd) {
                layoutParams.rightMargin = marginEnd;
                doLayout = true;
            }
            if (doLayout) {
                mCornerIcon.setLayoutParams(layoutParams);
            }

            ImageUtil.displayWithListener(iconUrl, mCornerIcon);
        }

        /**
         * The cached value is returned if present, otherwise it is read from dimens and cached.
         * Unknown types return -1 and are not cached, so they are checked again on each call. The
         * local variable named width holds the margin here.
         */
        private int getCornerIconMarginEnd(Context context, String iconType) {
            int width = -1;
            if (sCornerIconMarginEnds == null || context == null) {
                return width;
            }

            if (sCornerIconMarginEnds.containsKey(iconType)) {
                return sCornerIconMarginEnds.get(iconType);
            }

            if (CORNER_TYPE_WORD_ONE.equals(iconType)) {
                width = context.getResources().getDimensionPixelSize(R.dimen.shortcuts_item_corner_icon_margin_end_word_one);
            } else if (CORNER_TYPE_WORD_TWO.equals(iconType)) {
                width = context.getResources().getDimensionPixelSize(R.dimen.shortcuts_item_corner_icon_margin_end_word_two);
            } else if (CORNER_TYPE_WORD_THREE.equals(iconType)) {
                width = context.getResources().getDimensionPixelSize(R.dimen.shortcuts_item_corner_icon_margin_end_word_three);
            } else if (CORNER_TYPE_WORD_FOUR.equals(iconType)) {
                width = context.getResources().getDimensionPixelSize(R.dimen.shortcuts_item_corner_icon_margin_end_word_four);
            }

            if (width != -1) {
                sCornerIconMarginEnds.put(iconType, width);
            }
            return width;
        }

        /**
         * Same lookup, compute and cache steps as getCornerIconMarginEnd, but for the corner icon
         * width; -1 means an unknown type.
         */
        private int getCornerIconWidth(Context context, String iconType) {
            int width = -1;
            if (sCornerIconWidths == null || context == null) {
                return width;
            }

            if (sCornerIconWidths.containsKey(iconType)) {
                return sCornerIconWidths.get(iconType);
            }

            if (CORNER_TYPE_WORD_ONE.equals(iconType)) {
                width = context.getResources().getDimensionPixelSize(R.dimen.shortcuts_item_corner_icon_width_word_one);
            } else if (CORNER_TYPE_WORD_TWO.equals(iconType)) {
                width = context.getResources().getDimensionPixelSize(R.dimen.shortcuts_item_corner_icon_width_word_two);
            } else if (CORNER_TYPE_WORD_THREE.equals(iconType)) {
                width = context.getResources().getDimensionPixelSize(R.dimen.shortcuts_item_corner_icon_width_word_three);
            } else if (CORNER_TYPE_WORD_FOUR.equals(iconType)) {
                width = context.getResources().getDimensionPixelSize(R.dimen.shortcuts_item_corner_icon_width_word_four);
            }

            if (width != -1) {
                sCornerIconWidths.put(iconType, width);
            }
            return width;
        }
    }


    public static class GadgetViewHolder extends ItemViewHolder {

        public GadgetClearView mClearButton;

        public GadgetViewHolder(View view) {
            super(view);
            mClearButton = view.findViewById(R.id.gadget_clear_button);
        }


        /**
         * The item alpha comes from ShortCutsItem. Setting a click listener on mItemView here
         * replaces the adapter listener that changeVisibility installed, so gadget taps go to
         * onClearBarClick and never reach the adapter's onClick.
         */
        private void bindItemIcon(Context context, FunctionLaunch funcItem, int position, GadgetClearView.OnGadgetClearListener listener) {
            float alpha = ShortCutsItem.getInstance(context).getIconAlpha();
            mClearButton.bindClearView(funcItem, position);
            mClearButton.setAlpha(alpha);
            mClearButton.setOnGadgetClearListener(listener);
            mItemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mClearButton.onClearBarClick();
                }
            });
        }
    }


    /**
     * Every item layout must contain a FrameLayout launch_item, a LinearLayout item_content and a
     * TextView function_name, since the casts below would fail otherwise.
     */
    public static class ItemViewHolder {
        public LinearLayout mItemContent;
        public FrameLayout mItemView;
        public TextView mFunctionName;

        public ItemViewHolder(View view) {
            mItemView = (FrameLayout) view.findViewById(R.id.launch_item);
            mItemContent = (LinearLayout) view.findViewById(R.id.item_content);
            mFunctionName = (TextView) view.findViewById(R.id.function_name);

            // The cell is reported as clickable to accessibility services even while it has no
            // click listener.
            mItemView.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.setClickable(true);
                }
            });
        }


        /**
         * With flag false the cell stays in place but is disabled and its content is hidden; with
         * flag true the listener and position tag are set again.
         */
        public void changeVisibility(boolean flag, int position, View.OnClickListener clickListener) {
            mItemView.setEnabled(flag);
            mItemContent.setVisibility(flag ? View.VISIBLE : View.GONE);
            if (flag) {
                mItemView.setOnClickListener(clickListener);
                mItemView.setTag(R.id.shortcuts_item_pos_tag, position);
            } else {
                mItemView.setOnClickListener(null);
                mItemView.setTag(R.id.shortcuts_item_pos_tag, null);
            }
        }

        /**
         * For apps the title is the installed app label, then the item title, then the item name,
         * and the result is written back with setTitle; the subtitle is the apps_label string. For
         * other items the expand title is used only outside selected mode and only when not empty;
         * otherwise the title is used, or failing that a string resource named by getName. The
         * subtitle falls back the same way, using getAppName.
         */
        public void bindItemTitle(Context context, FunctionLaunch funcItem, boolean isExpand, StringBuilder itemDescBuilder, boolean isSelectedItem) {
            String itemTitle, itemSubTitle;
            if (funcItem.isApplication()) {
                itemTitle = Util.getAppName(context, funcItem.getPackageName());
                if (TextUtils.isEmpty(itemTitle)) {
                    itemTitle = funcItem.getTitle();
                }
                if (TextUtils.isEmpty(itemTitle)) {
                    itemTitle = funcItem.getName();
                }
                funcItem.setTitle(itemTitle);
                itemSubTitle = context.getResources().getString(R.string.apps_label);
            } else {
                if (isSelectedItem || TextUtils.isEmpty(funcItem.getExpandTitle())) {
                    if (!TextUtils.isEmpty(funcItem.getTitle())) {
                        itemTitle = funcItem.getTitle();
                    } else {
                        itemTitle = StringUtils.getStringResource(context, com.miui.personalassistant.next.R.string.class, funcItem.getName());
                    }
                } else {
                    itemTitle = funcItem.getExpandTitle();
                }
                if (!TextUtils.isEmpty(funcItem.getSubTitle())) {
                    itemSubTitle = funcItem.getSubTitle();
                } else {
                    itemSubTitle = StringUtils.getStringResource(context, com.miui.personalassistant.next.R.string.class, funcItem.getAppName());
                }
            }
            mFunctionName.setText(itemTitle);

            // Only the accessibility text is shortened, since the visible text is already set.
            // When StringUtils.length reports more than 10, the first 4 characters are kept and
            // ".." is added, e.g. "ABCDEFGHIJKL" becomes "ABCD..".
            if (isSelectedItem && StringUtils.length(itemTitle) > 10) {
                itemTitle = itemTitle.substring(0, 4) + "..";
            }

            // The content description is the title, a space, then the subtitle.
            itemDescBuilder.setLength(0);
            itemDescBuilder.append(itemTitle);
            itemDescBuilder.append(" ");
            itemDescBuilder.append(itemSubTitle);
            mItemView.setContentDescription(itemDescBuilder.toString());
        }
    }
}
