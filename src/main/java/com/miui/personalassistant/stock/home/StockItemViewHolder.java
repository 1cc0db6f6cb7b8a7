/*
 * Holds the views of one stock row and forwards its two gestures. A tap on the delete icon reports
 * the row's position to an OnItemClickListener, and a touch-down on the drag handle asks a
 * DragItemViewClickListener to start dragging that position. The adapter reuses holders, so
 * bindView must run on every reuse to keep the stored position matching the shown stock. In forced
 * dark mode the row is recolored only around the moment the drag starts.
 */
package com.miui.personalassistant.stock.home;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.personalassistant.R;
import com.miui.personalassistant.stock.model.Stock;
import com.miui.personalassistant.util.DisplayUtil;

public class StockItemViewHolder implements View.OnTouchListener {
    private TextView mCode;
    private TextView mName;
    private TextView mExchange;
    private ImageView mDelete;
    private ImageView mDragHandle;
    private View mItemView;
    private boolean mNeedForceDark;

    public interface OnItemClickListener {
        void onDelete(int position);
    }

    public interface DragItemViewClickListener {
        void startDragging(int position);
    }

    private OnItemClickListener mOnItemClickListener;
    private DragItemViewClickListener mDragListener;

    /**
     * Position last passed to bindView; both callbacks report this value.
     */
    private int mPosition;

    private View.OnClickListener mDeleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without a listener set, the delete tap is ignored.
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onDelete(mPosition);
            }
        }
    };



    public StockItemViewHolder(View itemView) {
        mItemView = itemView;
        mName = (TextView) itemView.findViewById(R.id.name);
        mExchange = (TextView)itemView.findViewById(R.id.exchange);
        mCode = (TextView) itemView.findViewById(R.id.symbol);
        mDelete = (ImageView) itemView.findViewById(R.id.delete);
        mDragHandle = (ImageView) itemView.findViewById(R.id.drag_handle);
        mDragHandle.setOnTouchListener(this);
        mDelete.setOnClickListener(mDeleteListener);
        // Read once, when the holder is created.
        mNeedForceDark = DisplayUtil.needForceDark(itemView.getContext());
    }

    public void bindView(int position, Stock stock) {
        mPosition = position;
        mName.setText(stock.getName());
        mExchange.setText(stock.getMarket());
        mCode.setText(stock.getSymbol());
    }

    public void setDragItemClickListener(DragItemViewClickListener listener) {
        mDragListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN starts a drag; returning false leaves the event unconsumed, so other
        // handlers still receive it.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            Drawable drawable = null;
            // With forced dark mode and an existing background, the row takes the dark drag colors
            // just before startDragging. The original background and item text colors are restored
            // right after it returns.
            if (mNeedForceDark) {
                drawable = mItemView.getBackground();
                if (drawable != null) {
                    mItemView.setBackgroundColor(v.getResources().getColor(R.color.dynamic_list_view_item_bg_dark));
                    mName.setTextColor(v.getResources().getColor(R.color.white));
                    mCode.setTextColor(v.getResources().getColor(R.color.white));
                }
            }
            // mDragListener must be set before any touch, because it is called without a null
            // check.
            mDragListener.startDragging(mPosition);
            if (mNeedForceDark && drawable != null) {
                mItemView.setBackground(drawable);
                mName.setTextColor(v.getResources().getColor(R.color.stock_item_name_text_color));
                mCode.setTextColor(v.getResources().getColor(R.color.stock_item_code_text_color));
            }
        }
        return false;
    }
}
