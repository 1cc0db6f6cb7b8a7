/*
 * Holds the views of one shopping list row, looked up once by id when the holder is created.
 * Binding code can then fill the thumbnail, title, discount, coupon, prices and sales volume
 * without further lookups.
 */
package com.miui.home.launcher.assistant.transition.service.shopping.ui;

import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.internal.R;
import com.miui.personalassistant.base.widget.adapter.CheckableViewHolder;
import com.miui.personalassistant.shopping.bean.ShoppingRecord;

public class ItemViewHolder extends CheckableViewHolder<ShoppingRecord> {
    public ImageView mIconView;
    public TextView mTitleTextView;
    public TextView mDepreciate;
    public TextView mCoupon;
    public TextView mPrice;
    public TextView mOriginalPrice;
    public TextView mSaleVolume;

    public ItemViewHolder(View view) {
        super(view);
        mIconView = view.findViewById(R.id.iv_thumbnail);
        mTitleTextView = view.findViewById(R.id.tv_title);
        mDepreciate = view.findViewById(R.id.tv_discount);
        mCoupon = view.findViewById(R.id.tv_coupon);
        mPrice = view.findViewById(R.id.tv_price);
        mOriginalPrice = view.findViewById(R.id.tv_original_price);
        // ORs the strike-through flag into the paint's existing flags, so the original price is
        // drawn crossed out and the other paint flags are kept.
        mOriginalPrice.getPaint().setFlags(mOriginalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        mSaleVolume = view.findViewById(R.id.tv_sale_volume);
    }
}
