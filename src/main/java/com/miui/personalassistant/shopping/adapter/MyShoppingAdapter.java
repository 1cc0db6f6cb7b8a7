/*
 * Binds a paged, checkable list of ShoppingRecord items into recycler rows. A ShoppingLoader fills
 * each row's content, and internal listeners pass clicks and long clicks on to the callbacks set
 * on the adapter. Each bind refreshes the holder's listener data with the current record and
 * position and adjusts the title margin for selectable mode. When the bound row is near the end,
 * the bind may also ask the handler for the next page. An optional ItemDisplayTracker template is
 * copied per row, so attach events record a stat for that row's own record, and onDestroy must be
 * called to close the loader.
 */
package com.miui.personalassistant.shopping.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miui.home.launcher.assistant.transition.service.shopping.ui.ItemViewHolder;
import com.miui.internal.R;
import com.miui.personalassistant.base.widget.OnItemAttachStateChangeListener;
import com.miui.personalassistant.base.widget.adapter.BaseRvPagedCheckableAdapter;
import com.miui.personalassistant.base.widget.adapter.CheckableViewHolder;
import com.miui.personalassistant.shopping.bean.ShoppingRecord;
import com.miui.personalassistant.shopping.loader.ShoppingBinder;
import com.miui.personalassistant.shopping.loader.ShoppingLoader;
import com.miui.personalassistant.shopping.util.ShoppingUtil2;
import com.miui.personalassistant.util.MiStatUtil;
import com.miui.personalassistant.util.ThreadDispatcher;

import java.util.HashMap;
import java.util.List;

public class MyShoppingAdapter extends BaseRvPagedCheckableAdapter<ShoppingRecord, MyShoppingAdapter.MyShoppingHolder> {

    /**
     * Built over the application context rather than the passed context, and closed in onDestroy.
     */
    private ShoppingLoader<ItemViewHolder> mShoppingLoader;
    private Handler mHandler;
    /**
     * Size of the trailing window of rows that triggers a load-more message; see loadMore for the
     * exact range.
     */
    private int mPreCount;
    private final int mItemPaddingHorizontal;
    private final int mItemPaddingVertical;
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;
    private final int mItemSelectableMargin;
    /**
     * Template only: each row gets a new tracker made from its eventKey, never this instance
     * itself.
     */
    private ItemDisplayTracker mItemDisplayTracker;
    private boolean mUseDayNightMode;
    /**
     * While true, loadMore sends no messages even when the bound row is at the end of the list.
     */
    private boolean mExhibitLoadMore;

    public MyShoppingAdapter(Context context, List<ShoppingRecord> list, Handler handler, int preCount,
                             ItemDisplayTracker itemDisplayTracker, boolean useDayNightMode) {
        super(context, list);
        mShoppingLoader = new ShoppingLoader<>(mContext.getApplicationContext(),
                new ShoppingBinder(mContext.getApplicationContext()), true);
        mHandler = handler;
        mPreCount = preCount;
        mItemPaddingHorizontal = context.getResources()
                .getDimensionPixelSize(R.dimen.app_shopping_frag_item_padding_horizontal);
        mItemPaddingVertical = context.getResources()
                .getDimensionPixelSize(R.dimen.app_shopping_frag_item_padding_vertical);
        // Right margin given to the title while the list is selectable; adjustMargin switches
        // between this value and zero.
        mItemSelectableMargin = mContext.getResources()
                .getDimensionPixelSize(R.dimen.dp_42);
        mItemDisplayTracker = itemDisplayTracker;
        mUseDayNightMode = useDayNightMode;
    }

    public void setExhibitLoadMore(boolean exhibitLoadMore) {
        mExhibitLoadMore = exhibitLoadMore;
    }

    @Override
    protected MyShoppingHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        // The layout is picked once per holder, so rows already created keep the layout chosen
        // when they were inflated.
        int layoutRes = mUseDayNightMode ? R.layout.app_layout_shopping_item_daynight : R.layout.app_layout_shopping_item;
        return new MyShoppingHolder(LayoutInflater.from(parent.getContext())
                .inflate(layoutRes, parent, false),
                mItemDisplayTracker == null ? null : new ItemDisplayTracker(mItemDisplayTracker.eventKey));
    }

    @Override
    protected void onBindDataViewHolder(MyShoppingHolder holder, int position) {
        super.onBindDataViewHolder(holder, position);
        ShoppingRecord shopping = getItem(position);
        // A null item returns early, so the holder's listeners keep the record and position from
        // its previous bind.
        if (shopping == null) {
            return;
        }
        mShoppingLoader.bindShopping(holder, shopping);

        // Holders are reused, so the listener data must be refreshed on every bind or clicks would
        // report an earlier row.
        holder.updateListenerData(shopping, position);
        adjustMargin(holder);

        // Without a handler, paging is off and loadMore is never called.
        if (mHandler != null) {
            loadMore(position);
        }
    }

    private void adjustMargin(MyShoppingHolder holder) {
        ViewGroup.MarginLayoutParams titleLayoutParams =
                (ViewGroup.MarginLayoutParams) holder.mTitleTextView.getLayoutParams();
        // The guards only call setLayoutParams when the margin actually changes, since that call
        // requests a new layout for the view.
        if (isSelectable() && titleLayoutParams.rightMargin != mItemSelectableMargin) {
            titleLayoutParams.rightMargin = mItemSelectableMargin;
            holder.mTitleTextView.setLayoutParams(titleLayoutParams);
        } else if (!isSelectable() && titleLayoutParams.rightMargin != 0) {
            titleLayoutParams.rightMargin = 0;
            holder.mTitleTextView.setLayoutParams(titleLayoutParams);
        }
    }

    @Override
    protected void bindCheckbox(CheckableViewHolder holder, int position) {
        super.bindCheckbox(holder, position);
        boolean isSelectable = isSelectable();
        MyShoppingHolder shoppingHolder = (MyShoppingHolder) holder;
        // Sales volume is hidden while the list is selectable and shown again when it is not.
        shoppingHolder.mSaleVolume.setVisibility(isSelectable ? View.GONE : View.VISIBLE);
    }

    private void loadMore(int position) {
        // Fires only when getDataItemCount() - mPreCount < position < getDataItemCount(). With 20
        // items and mPreCount 5, positions 16 to 19 send message 1 and position 15 does not. An
        // mPreCount of 1 or less never sends, and each qualifying bind sends one message.
        if (!mExhibitLoadMore && position < getDataItemCount() && position > getDataItemCount() - mPreCount) {
            mHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Releases the loader; call this when the list is torn down.
     */
    public void onDestroy() {
        if (mShoppingLoader != null) {
            mShoppingLoader.close();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, ShoppingRecord record);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(View view, int position, ShoppingRecord item);
    }

    /**
     * Row holder whose click, long-click and optional attach listeners are created once and then
     * repointed at the current record on each bind.
     */
    public class MyShoppingHolder extends ItemViewHolder {
        OnItemClickListenerInternal onItemClickListener;
        OnItemLongClickListenerInternal onItemLongClickListener;
        OnItemAttachStateChangeListener<ShoppingRecord> onAttachStateChangeListener;

        public MyShoppingHolder(View itemView,
                                OnItemAttachStateChangeListener<ShoppingRecord> onAttachStateChangeListener) {
            super(itemView);
            itemView.setForeground(mContext.getDrawable(R.drawable.app_selector_rect_item));
            itemView.setPadding(mItemPaddingHorizontal, mItemPaddingVertical, mItemPaddingHorizontal,
                    mItemPaddingVertical);
            // Placeholder data until updateListenerData runs: a click before the first bind
            // reports position -1 and a null record.
            onItemClickListener = new OnItemClickListenerInternal(null, -1);
            onItemLongClickListener = new OnItemLongClickListenerInternal(null, -1);
            itemView.setOnClickListener(onItemClickListener);
            itemView.setOnLongClickListener(onItemLongClickListener);
            // A null tracker means no attach listener is registered, and updateListenerData skips
            // it.
            if (onAttachStateChangeListener != null) {
                itemView.addOnAttachStateChangeListener(onAttachStateChangeListener);
                this.onAttachStateChangeListener = onAttachStateChangeListener;
            }
        }

        public void updateListenerData(ShoppingRecord record, int pos) {
            onItemLongClickListener.record = record;
            onItemLongClickListener.pos = pos;
            onItemClickListener.record = record;
            onItemClickListener.pos = pos;
            if (onAttachStateChangeListener != null) {
                onAttachStateChangeListener.data = record;
                onAttachStateChangeListener.pos = pos;
            }
        }
    }

    /**
     * Reads mOnItemClickListener at click time, so a callback set after the rows exist still takes
     * effect.
     */
    public class OnItemClickListenerInternal implements View.OnClickListener {
        ShoppingRecord record;
        int pos;

        public OnItemClickListenerInternal(ShoppingRecord record, int pos) {
            this.record = record;
            this.pos = pos;
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v, pos, record);
            }
        }
    }

    public class OnItemLongClickListenerInternal implements View.OnLongClickListener {
        ShoppingRecord record;
        int pos;

        public OnItemLongClickListenerInternal(ShoppingRecord record, int pos) {
            this.record = record;
            this.pos = pos;
        }

        @Override
        public boolean onLongClick(View v) {
            // Returns false, leaving the long click unconsumed, when no callback is set or the
            // callback declines it.
            return (mOnItemLongClickListener != null && mOnItemLongClickListener.onItemLongClick(v, pos, record));
        }
    }

    /**
     * Records a count event under eventKey each time its row is attached to a window, using the
     * data and pos written by updateListenerData.
     */
    public static class ItemDisplayTracker extends OnItemAttachStateChangeListener<ShoppingRecord> {
        String eventKey;

        public ItemDisplayTracker(String eventKey) {
            this.eventKey = eventKey;
        }

        @Override
        public void onViewAttachedToWindow(View v) {
            // The stat params are built and sent on a background thread, which reads data and pos
            // when the task runs rather than when the view attached.
            ThreadDispatcher.runInBackground(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, String> params = new HashMap<>();
                    ShoppingUtil2.fillGoodsStatParam(params, data, pos);
                    MiStatUtil.recordCountEvent(null, eventKey, params);
                }
            });
        }

        @Override
        public void onViewDetachedFromWindow(View v) {

        }
    }
}
