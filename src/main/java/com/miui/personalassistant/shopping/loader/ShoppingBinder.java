package com.miui.personalassistant.shopping.loader;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.miui.home.launcher.assistant.transition.service.shopping.ui.ItemViewHolder;
import com.miui.personalassistant.shopping.bean.ShoppingRecord;
import com.miui.personalassistant.shopping.loader.interfaces.IHolderBinder;
import com.miui.personalassistant.shopping.util.ShoppingUtil2;
import com.miui.personalassistant.util.ImageUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Binds a shopping record to a shopping row: thumbnail, title, current price (the original one
 * struck through when the price changed), the price drop, a coupon still valid and the sales.
 */
public class ShoppingBinder implements IHolderBinder<ItemViewHolder, ShoppingRecord> {
    private final Context mContext;

    public ShoppingBinder(Context context) {
        mContext = context;
    }

    @Override
    public void bindHolderFull(@NonNull Context context, @NonNull ItemViewHolder holder, @NonNull ShoppingRecord record) {
        String[] thumbnails = record.getThumbnails();
        if (holder.mIconView != null) {
            ImageLoader.getInstance().displayImage(thumbnails != null && thumbnails.length > 0
                    ? thumbnails[0] : null, holder.mIconView, ImageUtil.OPTIONS);
        }
        setText(holder.mTitleTextView, record.getTitle());
        bindPrice(holder, record);
        setText(holder.mCoupon, ShoppingUtil2.isCouponNotExpired(record.getCoupon())
                ? record.getCoupon().getPrice() : null);
        setText(holder.mSaleVolume, record.getSalesVolume() > 0 ? String.valueOf(record.getSalesVolume()) : null);
    }

    /** oldValue already holds the downloaded changes, so the row is bound from it whole. */
    @Override
    public void bindHolderNew(@NonNull Context context, @NonNull ItemViewHolder holder,
                              @NonNull ShoppingRecord oldValue, @NonNull ShoppingRecord newValue) {
        bindHolderFull(context, holder, oldValue);
    }

    private void bindPrice(ItemViewHolder holder, ShoppingRecord record) {
        String price = record.getPrice();
        String latest = record.getLatestPrice();
        boolean changed = !TextUtils.isEmpty(latest) && !TextUtils.equals(latest, price);
        setText(holder.mPrice, changed ? latest : price);
        setText(holder.mOriginalPrice, changed ? price : null);
        setText(holder.mDepreciate, record.isReduced() ? record.getDiff().toPlainString() : null);
    }

    private static void setText(android.widget.TextView view, String text) {
        if (view == null) {
            return;
        }
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
