/*
 * Maps transaction category codes to their display resources: a name string, an icon drawable, a
 * color and a pie-chart label. Codes 1 through 15 sit in a fixed array for lookup by index. The
 * extra code -1 (REMAIN) has entries in all four tables but is not in that array. A lookup of an
 * unknown code logs it and then falls back to the default category's resource, except the name
 * lookup, which returns null. The icon can be returned as a resource id, a decoded Bitmap or PNG
 * bytes, each built on the one before.
 */
package com.miui.personalassistant.payment.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseIntArray;

import com.miui.personalassistant.R;
import com.miui.personalassistant.config.PALog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;

public class CategoryHelper {
    /**
     * Code for the remaining share; it has resources in every table but is not an indexable
     * category, so getCategoryCount and getCategoryByIndex never yield it.
     */
    public static final int REMAIN = -1;
    private static final String TAG = "CategoryHelper";
    /**
     * Ordered list of the indexable category codes; getCategoryByIndex(0) returns 1 and
     * getCategoryByIndex(14) returns 15.
     */
    private static int[] sCategory;
    /**
     * Each SparseIntArray here maps a category code to a resource id; the tables are filled once
     * in the static block and only read afterwards.
     */
    private static SparseIntArray sCategoryColorRes;
    private static SparseIntArray sCategoryDrawableRes;
    private static SparseIntArray sCategoryStringRes;
    private static SparseIntArray sPieChartLabels;

    static {
        sCategory = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15};
        // A capacity of 16 covers the 15 indexable codes plus REMAIN.
        sCategoryStringRes = new SparseIntArray(16);
        sCategoryStringRes.put(1, R.string.category_spending);
        sCategoryStringRes.put(2, R.string.category_remittance);
        sCategoryStringRes.put(3, R.string.category_catering);
        sCategoryStringRes.put(4, R.string.category_traffic);
        sCategoryStringRes.put(5, R.string.category_entertainment);
        sCategoryStringRes.put(6, R.string.category_shopping);
        sCategoryStringRes.put(7, R.string.category_telephone_charge);
        sCategoryStringRes.put(8, R.string.category_go_dutch);
        sCategoryStringRes.put(9, R.string.category_red_packet);
        sCategoryStringRes.put(10, R.string.category_atm);
        sCategoryStringRes.put(11, R.string.category_life);
        sCategoryStringRes.put(12, R.string.category_tenement);
        sCategoryStringRes.put(13, R.string.category_medical);
        sCategoryStringRes.put(14, R.string.category_education);
        sCategoryStringRes.put(15, R.string.category_other);
        sCategoryStringRes.put(-1, R.string.category_remain);
        sCategoryDrawableRes = new SparseIntArray(16);
        sCategoryDrawableRes.put(1, R.drawable.payment_category_spending);
        sCategoryDrawableRes.put(2, R.drawable.payment_category_remittance);
        sCategoryDrawableRes.put(3, R.drawable.payment_category_catering);
        sCategoryDrawableRes.put(4, R.drawable.payment_category_traffic);
        sCategoryDrawableRes.put(5, R.drawable.payment_category_entertainment);
        sCategoryDrawableRes.put(6, R.drawable.payment_category_shopping);
        sCategoryDrawableRes.put(7, R.drawable.payment_category_telephone_charge);
        sCategoryDrawableRes.put(8, R.drawable.payment_category_go_dutch);
        sCategoryDrawableRes.put(9, R.drawable.payment_category_red_packet);
        sCategoryDrawableRes.put(10, R.drawable.payment_category_atm);
        sCategoryDrawableRes.put(11, R.drawable.payment_category_life);
        sCategoryDrawableRes.put(12, R.drawable.payment_category_tenement);
        sCategoryDrawableRes.put(13, R.drawable.payment_category_medical);
        sCategoryDrawableRes.put(14, R.drawable.payment_category_education);
        sCategoryDrawableRes.put(15, R.drawable.payment_category_other);
        sCategoryDrawableRes.put(-1, R.drawable.payment_category_remain);
        sCategoryColorRes = new SparseIntArray(16);
        sCategoryColorRes.put(1, R.color.category_spending);
        sCategoryColorRes.put(2, R.color.category_remittance);
        sCategoryColorRes.put(3, R.color.category_catering);
        sCategoryColorRes.put(4, R.color.category_traffic);
        sCategoryColorRes.put(5, R.color.category_entertainment);
        sCategoryColorRes.put(6, R.color.category_shopping);
        sCategoryColorRes.put(7, R.color.category_telephone_charge);
        sCategoryColorRes.put(8, R.color.category_go_dutch);
        sCategoryColorRes.put(9, R.color.category_red_packet);
        sCategoryColorRes.put(10, R.color.category_atm);
        sCategoryColorRes.put(11, R.color.category_life);
        sCategoryColorRes.put(12, R.color.category_tenement);
        sCategoryColorRes.put(13, R.color.category_medical);
        sCategoryColorRes.put(14, R.color.category_education);
        sCategoryColorRes.put(15, R.color.category_other);
        sCategoryColorRes.put(-1, R.color.category_remain);
        sPieChartLabels = new SparseIntArray(16);
        sPieChartLabels.put(-1, R.string.pie_chart_label_remain);
        sPieChartLabels.put(1, R.string.pie_chart_label_spending);
        sPieChartLabels.put(2, R.string.pie_chart_label_remittance);
        sPieChartLabels.put(3, R.string.pie_chart_label_catering);
        sPieChartLabels.put(4, R.string.pie_chart_label_traffic);
        sPieChartLabels.put(5, R.string.pie_chart_label_entertainment);
        sPieChartLabels.put(6, R.string.pie_chart_label_shopping);
        sPieChartLabels.put(7, R.string.pie_chart_label_telephone_charge);
        sPieChartLabels.put(8, R.string.pie_chart_label_go_dutch);
        sPieChartLabels.put(9, R.string.pie_chart_label_red_packet);
        sPieChartLabels.put(10, R.string.pie_chart_label_atm);
        sPieChartLabels.put(11, R.string.pie_chart_label_life);
        sPieChartLabels.put(12, R.string.pie_chart_label_tenement);
        sPieChartLabels.put(13, R.string.pie_chart_label_medical);
        sPieChartLabels.put(14, R.string.pie_chart_label_education);
        sPieChartLabels.put(15, R.string.pie_chart_label_other);
    }

    public static int getCategoryCount() {
        return sCategory.length;
    }

    /**
     * Out-of-range indexes, negatives included, fall back to the first code instead of throwing;
     * index 15 and index -1 both return 1.
     */
    public static int getCategoryByIndex(int index) {
        if (index < 0 || index >= sCategory.length) {
            return sCategory[0];
        }
        return sCategory[index];
    }

    /**
     * Returns null for a code with no string entry; the color, icon and label lookups substitute
     * the default category instead, so only callers of this method must handle null.
     */
    public static String getCategoryString(Context context, int category) {
        // The -1 default serves as a not-found marker because resource ids are positive, so any
        // real entry passes the check below.
        int stringId = sCategoryStringRes.get(category, -1);
        if (stringId < 0) {
            PALog.i(TAG, "string unknown category: %s", Integer.valueOf(category));
            return null;
        }
        return context.getResources().getString(stringId);
    }

    /**
     * An unknown code such as 99 is logged and then resolves to the color of the default category
     * 1.
     */
    public static int getCategoryColor(Context context, int category) {
        int colorId = sCategoryColorRes.get(category, -1);
        if (colorId < 0) {
            PALog.i(TAG, "color unknown category: %s", Integer.valueOf(category));
            colorId = sCategoryColorRes.get(getDefaultCategory());
        }
        return context.getResources().getColor(colorId);
    }

    /**
     * Gives a drawable id for any code, using the default category's icon for unknown codes, so
     * getCategoryIcon always has an id to decode.
     */
    public static int getCategoryIconResId(int category) {
        int iconId = sCategoryDrawableRes.get(category, -1);
        if (iconId < 0) {
            PALog.i(TAG, "drawable unknown category: %s", Integer.valueOf(category));
            iconId = sCategoryDrawableRes.get(getDefaultCategory());
        }
        return iconId;
    }

    public static Bitmap getCategoryIcon(Resources resources, int category) {
        return BitmapFactory.decodeResource(resources, getCategoryIconResId(category));
    }

    /**
     * Decodes the icon and encodes it as PNG into memory. Returns the bytes, or null if compress
     * reports failure or an Exception is thrown; any other Throwable is rethrown after the stream
     * is closed.
     */
    public static byte[] getCategoryIconCompressedBytes(Resources resources, int category) {
        ByteArrayOutputStream bitmapStream = new ByteArrayOutputStream();
        byte[] data = null;
        try {
            Bitmap categoryIcon = getCategoryIcon(resources, category);
            // PNG is lossless, so the quality argument of 0 does not change the output.
            if (categoryIcon.compress(Bitmap.CompressFormat.PNG, 0, bitmapStream)) {
                data = bitmapStream.toByteArray();
            }
            // The stream is closed on every path: here after the normal flow, and in each catch
            // below.
            try {
                bitmapStream.flush();
                bitmapStream.close();
            } catch (IOException e) {
                PALog.e(TAG, "category icon: " + category, e);
            }
        } catch (Exception e) {
            PALog.e(TAG, "category icon: " + category, e);
            try {
                bitmapStream.flush();
                bitmapStream.close();
            } catch (IOException closeException) {
                PALog.e(TAG, "category icon: " + category, closeException);
            }
        } catch (Throwable throwable) {
            try {
                bitmapStream.flush();
                bitmapStream.close();
            } catch (IOException closeException) {
                PALog.e(TAG, "category icon: " + category, closeException);
            }
            throw throwable;
        }
        return data;
    }

    /**
     * Builds the text for a pie slice from the category's label resource, with the default
     * category used for unknown codes.
     */
    public static String getPieChartLabel(Context context, int category, double percentage) {
        int labelId = sPieChartLabels.get(category, -1);
        if (labelId < 0) {
            PALog.i(TAG, "piechart unknown category: %s", Integer.valueOf(category));
            labelId = sPieChartLabels.get(getDefaultCategory());
        }
        String categoryLabel = context.getResources().getString(labelId);
        // Values under 0.01 skip the number and use the special format with the label alone, so a
        // tiny slice such as 0.004 never shows as 0.00.
        if (percentage < 0.01f) {
            return context.getResources().getString(R.string.pie_chart_label_special, new Object[]{categoryLabel});
        }
        // Rounding mode 1 is BigDecimal.ROUND_DOWN, so the value is truncated to two decimals:
        // 12.3456 becomes 12.34 and 0.019 becomes 0.01.
        BigDecimal percentBD = BigDecimal.valueOf(percentage).setScale(2, 1);
        return context.getResources().getString(R.string.pie_chart_label_format, new Object[]{categoryLabel, percentBD.toString()});
    }

    /**
     * Fallback code for every lookup except getCategoryString; it equals sCategory[0].
     */
    public static int getDefaultCategory() {
        return 1;
    }
}
