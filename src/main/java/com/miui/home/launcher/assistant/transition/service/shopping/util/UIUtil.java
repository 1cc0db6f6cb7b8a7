/*
 * Static helpers that put a shopping record's fields (title, icon, source app with sales volume,
 * coupon and prices) onto card views, and that set a card's title lines, last-row margin,
 * background and padding. The main path is bindAllPrice. It compares the record's bookmarked
 * (latest) and captured price strings and parses them through ShoppingUtil2 into numbers. It then
 * uses getPriceDiff and calculateFinalPrice to choose what the holder's price, original-price and
 * depreciate views show. The main price view is always filled through bindPrice, which formats the
 * currency text, styles its first character and hides the view when there is nothing to show. No
 * state is kept between calls; the only write back to the data is the price difference saved on
 * the record when a drop is shown.
 */
package com.miui.home.launcher.assistant.transition.service.shopping.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.CharacterStyle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.miui.home.launcher.assistant.transition.service.shopping.ui.ItemViewHolder;
import com.miui.internal.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.shopping.bean.Coupon;
import com.miui.personalassistant.shopping.bean.ShoppingRecord;
import com.miui.personalassistant.shopping.util.ShoppingUtil2;
import com.miui.personalassistant.util.CoderUtils;
import com.miui.personalassistant.util.ImageUtil;
import com.miui.personalassistant.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.math.BigDecimal;
import java.util.List;

public class UIUtil {
    private static final String TAG = "Shopping-UIUtil";

    /**
     * Builds a new options object on each call: it decodes to RGB_565, clears the view before
     * loading, shows the same placeholder while loading, for an empty URI and on failure, and
     * caches in memory and on disk.
     */
    public static DisplayImageOptions getDisplayImageOptions() {
        return new DisplayImageOptions.Builder()
                .considerExifParams(true)
                .resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.app_shape_shopping_item_pic_placeholder)
                .showImageForEmptyUri(R.drawable.app_shape_shopping_item_pic_placeholder)
                .showImageOnFail(R.drawable.app_shape_shopping_item_pic_placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    /**
     * The sales-volume template is used only for a simplified-Chinese locale with a positive
     * volume; otherwise just the shortened app name is shown.
     */
    public static void bindSaleVolume(Context context, TextView view, ShoppingRecord record) {
        view.setText(Util.isSimplifiedChinese(context)
                && record.getSalesVolume() > 0
                ? context.getString(R.string.app_shopping_card_sale_volume_template,
                getAppName(record.getAppName()), ShoppingUtil2.getSalesVolume(context, record.getSalesVolume()))
                : getAppName(record.getAppName()));
    }

    /**
     * Reduces a source app name that contains one of three fixed keywords to that keyword alone,
     * checked in order, so the first match wins; null, empty or unmatched names come back
     * unchanged.
     */
    public static String getAppName(String sourceApp) {
        if (TextUtils.isEmpty(sourceApp)) {
            return sourceApp;
        } else if (sourceApp.contains("淘宝")) {
            return "淘宝";
        } else if (sourceApp.contains("天猫")) {
            return "天猫";
        } else if (sourceApp.contains("京东")) {
            return "京东";
        } else {
            return sourceApp;
        }
    }

    /**
     * Falls back to the record's URL when the title is null or empty.
     */
    public static void bindTitle(TextView view, ShoppingRecord record) {
        view.setText(TextUtils.isEmpty(record.getTitle()) ? record.getUrl() : record.getTitle());
    }

    /**
     * Only the first thumbnail is used, and it is URL-decoded before loading; a null or empty
     * array or an empty first entry shows the default icon instead.
     */
    public static void bindIcon(ImageView view, ShoppingRecord record, DisplayImageOptions options) {
        String[] thumbnails = record.getThumbnails();
        if (null == thumbnails || thumbnails.length <= 0 || TextUtils.isEmpty(thumbnails[0])) {
            view.setImageResource(R.drawable.fav_ic_default);
        } else {
            ImageUtil.display(CoderUtils.decodeUrlUTF8(thumbnails[0]), view, options);
        }
    }

    /**
     * Null and empty text both hide the view; non-empty text also makes it visible again, which
     * matters when views are reused.
     */
    public static void bindTextGoneIfEmpty(TextView textView, CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
    }

    public static void bindCoupon(@NonNull TextView view, Coupon coupon) {
        // A null coupon or an empty coupon price leaves the text empty, so the view is hidden
        // rather than showing a bare template.
        String text = coupon != null ? coupon.getPrice() : null;
        text = TextUtils.isEmpty(text)
                ? text
                : view.getResources().getString(R.string.app_shopping_coupon, text);
        bindTextGoneIfEmpty(view, text);
    }

    public static void bindPrice(TextView view, String price, CharacterStyle symbolSpan) {
        SpannableString text = null;
        if (!TextUtils.isEmpty(price)) {
            // The raw price is first aligned by ShoppingUtil2 and then wrapped in the currency
            // string resource, so the stored price text is never shown as is.
            price = view.getResources().getString(R.string.shopping_rmb,
                    ShoppingUtil2.alignRawPriceToUnitJiao(price));
            text = new SpannableString(price);
            if (null != symbolSpan) {
                // The span covers only the first character of the formatted text, the position the
                // currency symbol takes in this template.
                text.setSpan(symbolSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        bindTextGoneIfEmpty(view, text);
    }

    public static void bindAllPrice(Context context, ItemViewHolder viewHolder, ShoppingRecord record,
                                    AbsoluteSizeSpan symbolSpan) {
        final boolean hasCoupon = record.getCoupon() != null && !TextUtils.isEmpty(record.getCoupon().getPrice());
        final String bookmarkedPrice = record.getLatestPrice();
        final String capturedPrice = record.getPrice();
        final boolean hasCapturedPrice = !TextUtils.isEmpty(capturedPrice);
        final boolean hasBookmarkedPrice = !TextUtils.isEmpty(bookmarkedPrice);
        // With neither price present, the main price view is hidden along with the other two.
        if (!hasCapturedPrice && !hasBookmarkedPrice) {
            bindPriceAndHideOther(viewHolder, symbolSpan, null);
        }
        // With no coupon, and a bookmarked price that is missing or has the same text as the
        // captured one, only the captured price is shown.
        if (!hasCoupon && (!hasBookmarkedPrice || TextUtils.equals(bookmarkedPrice, capturedPrice))) {
            bindPriceAndHideOther(viewHolder, symbolSpan, capturedPrice);
        } else {
            // The branches below handle lists of one value (a single price) or two (a low-high
            // range); a null list means that price could not be parsed.
            List<BigDecimal> bookmarkedBigDecimals = ShoppingUtil2.getNumericalPrice(bookmarkedPrice);
            List<BigDecimal> capturedBigDecimals = ShoppingUtil2.getNumericalPrice(capturedPrice);
            if (bookmarkedBigDecimals != null || capturedBigDecimals != null) {
                if (bookmarkedBigDecimals != null && capturedBigDecimals != null) {
                    BigDecimal diff = getPriceDiff(bookmarkedBigDecimals, capturedBigDecimals);
                    // This holds when diff is zero or negative, which means the captured price is
                    // not above the bookmarked one, so no drop is shown.
                    if (-diff.compareTo(BigDecimal.ZERO) >= 0) {
                        if (hasCoupon) {
                            // all use bookmarkedPrice
                            String pinkPrice = calculateFinalPrice(
                                    bookmarkedPrice, bookmarkedBigDecimals, record.getCoupon().getPrice());
                            bindPrice(viewHolder.mPrice, pinkPrice, symbolSpan);
                            viewHolder.mOriginalPrice.setText(context.getString(R.string.shopping_rmb, bookmarkedPrice));
                            viewHolder.mOriginalPrice.setVisibility(View.VISIBLE);
                            viewHolder.mDepreciate.setVisibility(View.GONE);
                        } else {
                            bindPriceAndHideOther(viewHolder, symbolSpan, bookmarkedPrice);
                        }
                    } else {
                        // The captured price is above the bookmarked one. For example, captured
                        // "100" and bookmarked "80" give a diff of 20: the main view shows 80 (70
                        // with a coupon of "10"), the original view shows 100, and the depreciate
                        // view shows 20.
                        String pinkPrice = hasCoupon
                                ? calculateFinalPrice(
                                        bookmarkedPrice, bookmarkedBigDecimals, record.getCoupon().getPrice())
                                : bookmarkedPrice;
                        bindPrice(viewHolder.mPrice, pinkPrice, symbolSpan);
                        viewHolder.mOriginalPrice.setText(context.getString(R.string.shopping_rmb, capturedPrice));
                        viewHolder.mOriginalPrice.setVisibility(View.VISIBLE);
                        viewHolder.mDepreciate.setText(
                                context.getString(R.string.app_shopping_depreciate, diff.toPlainString()));
                        viewHolder.mDepreciate.setVisibility(View.VISIBLE);
                        // The diff is saved on the record only in this branch, where a drop is
                        // shown.
                        record.setDiff(diff);
                    }
                } else if (bookmarkedBigDecimals != null) {
                    String pinkPrice = hasCoupon
                            ? calculateFinalPrice(
                                    bookmarkedPrice, bookmarkedBigDecimals, record.getCoupon().getPrice())
                            : bookmarkedPrice;
                    bindPrice(viewHolder.mPrice, pinkPrice, symbolSpan);
                    if (hasCapturedPrice) {
                        viewHolder.mOriginalPrice.setText(context.getString(R.string.shopping_rmb, capturedPrice));
                        viewHolder.mOriginalPrice.setVisibility(View.VISIBLE);
                    } else if (hasCoupon) {
                        viewHolder.mOriginalPrice.setText(context.getString(R.string.shopping_rmb, bookmarkedPrice));
                        viewHolder.mOriginalPrice.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.mOriginalPrice.setVisibility(View.GONE);
                    }
                    viewHolder.mDepreciate.setVisibility(View.GONE);
                } else {
                    // The bookmarked text exists but could not be parsed, so it is shown unchanged
                    // beside the captured price, and no coupon is applied.
                    if (hasBookmarkedPrice) {
                        bindPrice(viewHolder.mPrice, bookmarkedPrice, symbolSpan);
                        viewHolder.mOriginalPrice.setText(context.getString(R.string.shopping_rmb, capturedPrice));
                        viewHolder.mOriginalPrice.setVisibility(View.VISIBLE);
                    } else {
                        if (hasCoupon) {
                            String pinkPrice = calculateFinalPrice(
                                    capturedPrice, capturedBigDecimals, record.getCoupon().getPrice());
                            bindPrice(viewHolder.mPrice, pinkPrice, symbolSpan);
                            // When calculateFinalPrice falls back to the captured text (bad coupon
                            // text or a list size other than 1 or 2), the two strings match, so no
                            // original price is shown.
                            if (TextUtils.equals(pinkPrice, capturedPrice)) {
                                viewHolder.mOriginalPrice.setVisibility(View.GONE);
                            } else {
                                viewHolder.mOriginalPrice.setText(context.getString(R.string.shopping_rmb, capturedPrice));
                                viewHolder.mOriginalPrice.setVisibility(View.VISIBLE);
                            }
                        } else {
                            bindPrice(viewHolder.mPrice, capturedPrice, symbolSpan);
                            viewHolder.mOriginalPrice.setVisibility(View.GONE);
                        }
                    }
                    viewHolder.mDepreciate.setVisibility(View.GONE);
                }
            } else {
                // Neither price parsed: the bookmarked text is preferred when present, and only
                // the main view is shown.
                bindPriceAndHideOther(viewHolder, symbolSpan,
                        TextUtils.isEmpty(bookmarkedPrice) ? capturedPrice : bookmarkedPrice);
            }
        }
    }

    /**
     * Subtracts the coupon from a single price or from both ends of a range; for example, [100,
     * 150] with coupon "20" gives "80-130". Coupon text that cannot be parsed, or any other list
     * size, returns oldValue unchanged.
     */
    private static String calculateFinalPrice(
            String oldValue, List<BigDecimal> priceValues, String couponValue) {
        try {
            BigDecimal couponBigDecimal = new BigDecimal(couponValue);
            if (priceValues.size() == 1) {
                BigDecimal finalBigDecimal = priceValues.get(0).subtract(couponBigDecimal);
                return finalBigDecimal.toPlainString();
            } else if (priceValues.size() == 2) {
                BigDecimal minBigDecimal = priceValues.get(0);
                BigDecimal maxBigDecimal = priceValues.get(1);
                String lowPrice = minBigDecimal.subtract(couponBigDecimal).toPlainString();
                String highPrice = maxBigDecimal.subtract(couponBigDecimal).toPlainString();
                return lowPrice + "-" + highPrice;
            }
        } catch (Exception e) {
            PALog.e(TAG, "calculateFinalPrice", e);
        }
        return oldValue;
    }

    /**
     * Returns captured minus bookmarked, so a positive result means the bookmarked price is lower.
     * Unhandled size pairs and exceptions give zero, so the result is never null.
     */
    @NonNull
    public static BigDecimal getPriceDiff(
            List<BigDecimal> bookmarkedBigDecimals, List<BigDecimal> capturedBigDecimals) {
        try {
            if (bookmarkedBigDecimals.size() == 1 && capturedBigDecimals.size() == 1) {
                return capturedBigDecimals.get(0).subtract(bookmarkedBigDecimals.get(0));
            } else if (bookmarkedBigDecimals.size() == 2 && capturedBigDecimals.size() == 2) {
                BigDecimal bookmarkedLow = bookmarkedBigDecimals.get(0);
                BigDecimal bookmarkedHigh = bookmarkedBigDecimals.get(1);
                BigDecimal capturedLow = capturedBigDecimals.get(0);
                BigDecimal capturedHigh = capturedBigDecimals.get(1);
                int lowResult = bookmarkedLow.compareTo(capturedLow);
                int highResult = bookmarkedHigh.compareTo(capturedHigh);
                // For example, bookmarked [80, 120] and captured [100, 150] match neither
                // containment case, so the low ends are compared and the result is 100 - 80 = 20.
                if ((lowResult < 0 && highResult > 0) || (lowResult >= 0 && highResult <= 0)) {
                    // The bookmarked range is included in captured range or captured range is included in bookmarked range.
                    return BigDecimal.ZERO;
                } else if (lowResult < 0) {
                    return capturedLow.subtract(bookmarkedLow);
                } else if (bookmarkedHigh.compareTo(capturedHigh) > 0) {
                    return capturedHigh.subtract(bookmarkedHigh);
                }
            } else if (bookmarkedBigDecimals.size() == 2 && capturedBigDecimals.size() == 1) {
                BigDecimal value = bookmarkedBigDecimals.get(0);
                return capturedBigDecimals.get(0).subtract(value);
            } else if (bookmarkedBigDecimals.size() == 1 && capturedBigDecimals.size() == 2) {
                BigDecimal capturedLow = capturedBigDecimals.get(0);
                BigDecimal capturedHigh = capturedBigDecimals.get(1);
                BigDecimal bookmarked = bookmarkedBigDecimals.get(0);
                // A bookmarked price above the captured range gives a negative result, one below
                // it gives a positive result, and one inside it gives zero.
                if (bookmarked.compareTo(capturedHigh) > 0) {
                    return capturedHigh.subtract(bookmarked);
                } else if (bookmarked.compareTo(capturedLow) < 0) {
                    return capturedLow.subtract(bookmarked);
                } else {
                    return BigDecimal.ZERO;
                }
            }
        } catch (Exception e) {
            PALog.e(TAG, "getPriceDiff", e);
        }
        return BigDecimal.ZERO;
    }

    /**
     * A null or empty price hides the main view as well, so all three views are hidden.
     */
    public static void bindPriceAndHideOther(ItemViewHolder viewHolder, AbsoluteSizeSpan symbolSpan, String price) {
        bindPrice(viewHolder.mPrice, price, symbolSpan);
        viewHolder.mOriginalPrice.setVisibility(View.GONE);
        viewHolder.mDepreciate.setVisibility(View.GONE);
    }

    public static boolean isSecondRowShown(View couponHour, View returnGuaranteeTag) {
        return couponHour.getVisibility() == View.VISIBLE ||
                returnGuaranteeTag.getVisibility() == View.VISIBLE;
    }

    public static void bindTitleNew(boolean isVariation, TextView title, ShoppingRecord record) {
        bindTitle(title, record);
        adjustTitleRow(isVariation, title);
    }

    public static void adjustTitleRow(boolean isVariation, TextView title) {
        if (isVariation) {
            title.setSingleLine(true);
        } else {
            title.setSingleLine(false);
            title.setMaxLines(2);
        }
    }

    /**
     * Does nothing unless both views are given. Any existing layout params must be
     * MarginLayoutParams for the cast to work; missing params are replaced with match-parent by
     * wrap-content LinearLayout params.
     */
    public static void adjustLastRowMargin(
            Context context, ViewGroup moreView, ViewGroup lastRow, boolean isVariation) {
        if (moreView != null && lastRow != null) {
            ViewGroup.MarginLayoutParams layoutParams
                    = (ViewGroup.MarginLayoutParams) lastRow.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            layoutParams.topMargin = context.getResources().getDimensionPixelSize(isVariation
                    ? R.dimen.shopping_card_last_row_margin_top_small
                    : R.dimen.shopping_card_last_row_margin_top_large);
            lastRow.setLayoutParams(layoutParams);
            // The more view is shown only in the variation layout, which also gets the small top
            // margin.
            moreView.setVisibility(isVariation ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The first item gets the top background and half top padding, and later items get the mid
     * background and normal top padding. Bottom padding is half only for the last item, or for a
     * single item. For example, with size 3 the paddings are half/normal, normal/normal and
     * normal/half; the start and end paddings are kept.
     */
    public static void adjustBackground(View itemView, int position, int size, int halfPadding,
                                        int normalPadding) {
        if (position == 0) {
            if (size > 1) {
                itemView.setBackgroundResource(R.drawable.selector_bg_card_top);
                itemView.setPadding(itemView.getPaddingStart(), halfPadding,
                        itemView.getPaddingEnd(), normalPadding);
            } else {
                itemView.setBackgroundResource(R.drawable.selector_bg_card_top);
                itemView.setPadding(itemView.getPaddingStart(), halfPadding,
                        itemView.getPaddingEnd(), halfPadding);
            }
        } else {
            if (position < size - 1) {
                itemView.setBackgroundResource(R.drawable.selector_bg_card_mid);
                itemView.setPadding(itemView.getPaddingStart(), normalPadding,
                        itemView.getPaddingEnd(), normalPadding);
            } else {
                itemView.setBackgroundResource(R.drawable.selector_bg_card_mid);
                itemView.setPadding(itemView.getPaddingStart(), normalPadding,
                        itemView.getPaddingEnd(), halfPadding);
            }
        }
    }
}
