/*
 * Static helpers for the shopping card. They build the shopping intent and the update broadcast,
 * test records and coupons before display, normalize price strings, pull goods ids out of store
 * URLs by package name, and build SQL selection fragments. Stored price text goes through
 * convertPrice, which collapses a range to its lower bound plus 起 and then clamps negatives in
 * processMinusPrice; alignPriceToUnitJiao separately cuts a plain number to one decimal place.
 * Goods-id extraction picks an ExtractIdService per package, and that service tries its patterns
 * in order until one yields a non-empty id. A nested class holds the SQL filters and the two
 * deletion paths for records recognized by a url or origin_url prefix or an appName match.
 */
package com.miui.personalassistant.shopping.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.miui.personalassistant.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.shopping.bean.Coupon;
import com.miui.personalassistant.shopping.bean.ShoppingRecord;
import com.miui.personalassistant.shopping.provider.ShoppingDao;
import com.miui.personalassistant.util.CloudServiceUtil;
import com.miui.personalassistant.util.ContentCatcherUtil;
import com.miui.personalassistant.util.MiStatUtil;
import com.miui.personalassistant.service.express.util.RegexUtils;
import com.miui.personalassistant.util.ThreadDispatcher;
import com.miui.personalassistant.util.TimeUtils;
import com.miui.personalassistant.util.ToastUtil;
import com.miui.personalassistant.util.Util;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShoppingUtil {

    private static final String TAG = "ShoppingUtil";


    /**
     * Evaluated once at class load and true only while the marker file exists, so creating or
     * removing the file takes effect only after the process restarts.
     */
    public static final boolean DEBUG = new File("/data/system/pa_shopping").exists();
    private static final String TITLE_FILTER_WATCHING = "你关注的";

    /**
     * Group 1 is the lower bound and group 2 the upper. Every part of each number may be empty, so
     * "-5" and "~30" also match, with an empty lower bound.
     */
    private static final String REGEX_RANGE_PRICE      = "(\\d*\\.?\\d*)[-~](\\d*\\.?\\d*)";
    private static final String REGEX_NUMERICAL_PRICE  = "(\\d*\\.?\\d*)";
    private static final String REGEX_START_PRICE      = "(\\d*\\.?\\d*)起";
    private static final String REGEX_PRICE            = REGEX_NUMERICAL_PRICE + "|" + REGEX_RANGE_PRICE + "|" + REGEX_START_PRICE;
    private static final String REGEX_MINUS_NUMERICAL_PRICE  = "-\\d*\\.?\\d*";
    private static final String REGEX_MINUS_START_PRICE  = "-\\d*\\.?\\d*起";

    /**
     * Every part is optional, so this also matches an empty string. Used with matches(), it
     * accepts only digits with at most one dot, such as "12", "12." or ".5".
     */
    private static final Pattern PRICE_PATTERN = Pattern.compile(REGEX_NUMERICAL_PRICE);

    private static final Pattern RANGE_PRICE_PATTERN = Pattern.compile(REGEX_RANGE_PRICE);

    private ShoppingUtil() {
    }

    /**
     * Returns an implicit intent for the SHOPPING action with fragmentTag in the
     * shopping_home_view extra; nothing is started here.
     */
    public static Intent getMainActivityIntent(String fragmentTag) {
        Intent intent = new Intent("com.miui.personalassistant.SHOPPING");
        intent.putExtra("shopping_home_view", fragmentTag);
        return intent;
    }

    /**
     * context is dereferenced without a null check, so callers must pass one. The broadcast
     * carries shoppingUpdateData set to true.
     */
    public static void sendUpdateDataBroadcast(final Context context) {
        PALog.i(TAG, "sendUpdateDataBroadcast context=" + context);
        Intent intent = new Intent();
        intent.setAction("miui.intent.action.MINUS_SCREEN_UPDATE");
        intent.putExtra("shoppingUpdateData", true);
        context.sendBroadcast(intent);
    }

    /**
     * Requires a non-empty title and at least one of price or latest price; getValidGoodsSelection
     * applies the same test in SQL.
     */
    public static boolean isGoodsValid(ShoppingRecord r) {
        return r != null && !TextUtils.isEmpty(r.getTitle()) && (!TextUtils.isEmpty(r.getPrice()) || !TextUtils.isEmpty(r.getLatestPrice()));
    }

    /**
     * Checks only the first maxItemCount records: with 5 records and maxItemCount 3, only indices
     * 0 to 2 are examined, and a maxItemCount of zero or less yields 0.
     */
    public static int getCouponCount(List<ShoppingRecord> shoppingRecords, int maxItemCount) {
        int i = 0;
        if (shoppingRecords == null || shoppingRecords.isEmpty()) {
            return 0;
        }
        long now = System.currentTimeMillis();
        int couponCount = 0;
        while (i < shoppingRecords.size() && i < maxItemCount) {
            Coupon coupon = shoppingRecords.get(i).getCoupon();
            if (coupon != null) {
                String startTime = coupon.getStartTime();
                String endTime = coupon.getEndTime();
                if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
                    // Both times are parsed with Locale.CHINA. The window includes its start and
                    // excludes its end, so a coupon whose end equals now is not counted here,
                    // although isCouponValid still accepts it.
                    long start = TimeUtils.getMillsFromTime(startTime, Locale.CHINA);
                    long end = TimeUtils.getMillsFromTime(endTime, Locale.CHINA);
                    if (now >= start && now < end) {
                        couponCount++;
                    }
                }
            }
            i++;
        }
        return couponCount;
    }

    /**
     * context is only tested for null and is not passed on. existed and spentTime are recorded as
     * strings, and condition is added only when it is non-empty.
     */
    public static void trackRecordExisted(Context context, boolean existed, String condition, long spentTime) {
        if (context == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("existed", existed + "");
        params.put("spent_time", spentTime + "");
        if (!TextUtils.isEmpty(condition)) {
            params.put("condition", condition);
        }
        MiStatUtil.recordCountEvent(null, "shopping_record_existed", params);
    }

    /**
     * Picks an extractor by app package, and the first two package names share one. Any other
     * package, or an empty argument, returns null without the url being examined.
     */
    public static String getGoodsId(String packageName, String url) {
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(url)) {
            return null;
        }
        ExtractIdService service;
        switch (packageName) {
            case "com.taobao.taobao":
            case "com.tmall.wireless":
                service = new TaoBaoExtractIdService();
                break;
            case "com.jingdong.app.mall":
                service = new JDExtractIdService();
                break;
            default:
                service = null;
                break;
        }
        if (service == null) {
            return null;
        }
        return service.extractId(url);
    }

    /**
     * Only the package part of the component name, as returned by Util.getPackageFromComponent, is
     * compared.
     */
    public static boolean isMiShop(String componentName) {
        return "com.xiaomi.shop".equals(Util.getPackageFromComponent(componentName));
    }

    /**
     * Valid means now lies between start and end, both inclusive. Missing times, or any exception
     * while parsing them, make the coupon invalid. Unlike getCouponCount, the times are parsed
     * with the overload that takes no locale.
     */
    public static boolean isCouponValid(Coupon coupon) {
        if (coupon == null || TextUtils.isEmpty(coupon.getStartTime()) || TextUtils.isEmpty(coupon.getEndTime())) {
            return false;
        }
        try {
            long now = System.currentTimeMillis();
            if (now > TimeUtils.getMillsFromTime(coupon.getEndTime())) {
                return false;
            }
            return now >= TimeUtils.getMillsFromTime(coupon.getStartTime());
        } catch (Exception e) {
            PALog.e(TAG, "isCouponValid", e);
            return false;
        }
    }

    /**
     * Turns a range into its lower bound plus 起, then clamps negatives: "12.5-30" or "12.5~30"
     * becomes "12.5起". Input starting with "-" also matches the range pattern with an empty lower
     * bound, so the startsWith test routes it straight to processMinusPrice, where "-5" becomes
     * "0".
     */
    public static String convertPrice(String srcPrice) {
        if (TextUtils.isEmpty(srcPrice)) {
            return srcPrice;
        }
        String result = null;
        String price = srcPrice;
        if (RANGE_PRICE_PATTERN.matcher(price).matches() && !price.startsWith("-")) {
            try {
                // '-' is tested first, so a string that contains both separators is split on '-'.
                // For "12-", split drops the trailing empty part, parts[0] is "12" and the result
                // is "12起".
                if (price.contains("-")) {
                    String[] parts = price.split("-");
                    if (!TextUtils.isEmpty(parts[0])) {
                        result = parts[0].trim() + "起";
                    }
                } else if (price.contains("~")) {
                    String[] parts2 = price.split("~");
                    if (!TextUtils.isEmpty(parts2[0])) {
                        result = parts2[0].trim() + "起";
                    }
                } else {
                    return srcPrice;
                }
                price = result;
            } catch (Exception e) {
                PALog.e(TAG, "getNumericalPrice price is " + price, e);
                return price;
            }
        }
        return processMinusPrice(price);
    }

    /**
     * Works only on a string that is wholly a plain number: "12" becomes "12.0" and "12.345"
     * becomes "12.3". Ranges, 起 prices and other text fail matches() and are returned as given.
     */
    public static String alignRawPriceToUnitJiao(String rawPrice) {
        if (TextUtils.isEmpty(rawPrice)) {
            return rawPrice;
        }
        Matcher matcher = PRICE_PATTERN.matcher(rawPrice);
        if (!matcher.matches()) {
            return rawPrice;
        }

        try {
            // The pattern has one group, so the loop runs only for i = 0, which is the whole
            // match. The identity comparison works because alignPriceToUnitJiao returns the very
            // same String when it has nothing to change, so an already aligned "12.3" is left
            // untouched.
            for (int i = 0; i < matcher.groupCount(); i++) {
                String each = matcher.group(i);
                String alignedPriceToUnitJiao = alignPriceToUnitJiao(each);
                if (alignedPriceToUnitJiao != each) {
                    rawPrice = matcher.replaceFirst(alignedPriceToUnitJiao);
                }
            }
        } catch (Exception e) {
            PALog.e(TAG, "alignRawPriceToUnitJiao: failed, price=" + rawPrice + ", " + e.getMessage());
        }

        return rawPrice;
    }

    /**
     * - 小数点后只保留一位
     */
    public static String alignPriceToUnitJiao(String price) {
        if (TextUtils.isEmpty(price)) {
            return price;
        }
        // Truncates rather than rounds: "9.99" becomes "9.9", "9" gains ".0" and "9." gains "0". A
        // value with exactly one decimal, or an empty input, is returned as the same object.
        int index = price.indexOf('.');
        if (index < 0) { //无小数点 补足一位
            return price + ".0";
        } else if (index + 1 == price.length()) { //.用尽 补足一位
            return price + "0";
        } else {
            int subIndex = index + 2; //.后可能有多位
            if (subIndex < price.length()) {
                return price.substring(0, subIndex);
            } else {
                return price;
            }
        }
    }

    /**
     * Clamps negative prices to zero and keeps the 起 suffix: "-3.5" gives "0" and "-3.5起" gives
     * "0起". Both regexes must match the whole string, so "5-3" is returned unchanged, while a lone
     * "-" matches the first regex and gives "0".
     */
    private static String processMinusPrice(String price) {
        if (TextUtils.isEmpty(price)) {
            return price;
        }
        if (price.matches(REGEX_MINUS_NUMERICAL_PRICE)) {
            return "0";
        } else if (price.matches(REGEX_MINUS_START_PRICE)) {
            return "0起";
        }
        return price;
    }

    public static String getMiShopProductIdFromUrl(String url) {
        String urlPair[] = url.split("\\?");
        if (urlPair.length > 0) {
            int index = urlPair[0].lastIndexOf('/');
            try {
                return urlPair[0].substring(index + 1, urlPair[0].length());
            } catch (StringIndexOutOfBoundsException e) {
                PALog.e(TAG, "getProductIdFromUrl " + e.toString(), e);
            }
        }
        return null;
    }

    public static void setStatusFromSettings(Context ctx, boolean open) {
        ShoppingPrefs.setShoppingCardOpen(ctx, open);
        // This must be read before the next line overwrites the auth flag. It decides whether
        // enabling is a first authorization that marks the cloud state unsynced.
        boolean wasAuth = ShoppingPrefs.isShoppingCardAuth(ctx);
        ShoppingPrefs.setShoppingCardAuth(ctx, open);
        ContentCatcherUtil.switchShoppingCatcher(open);
        ToastUtil.show(ctx, open ? R.string.shopping_enable : R.string.shopping_disable);
        // Runs only on the change from unauthorized to open, so enabling again while already
        // authorized does not mark the cloud state a second time.
        if (open && !wasAuth) {
            ShoppingPrefs.setShoppingCardAuth(ctx, true);
            CloudServiceUtil.setUnSync(ctx, "13");
        }
    }

    /**
     * The fragment has no leading AND, unlike getRejectPddSelection, so it can serve as a complete
     * selection.
     */
    public static String getValidGoodsSelection() {
        // Mirrors isGoodsValid in SQL, but also trims whitespace and drops rows whose title contains
        // TITLE_FILTER_WATCHING.
        // The constant is inlined into the SQL, so it must contain no single quote.
        return "(title NOT NULL AND TRIM(title)!='' AND title NOT LIKE '%" + TITLE_FILTER_WATCHING + "%')" + " AND " + "((price NOT NULL AND TRIM(price)!='')" + " OR " + "(latest_price NOT NULL AND TRIM(latest_price)!=''))";
    }

    /**
     * Tries four patterns in a fixed order and returns the first non-empty result, or null if none
     * match.
     */
    static class TaoBaoExtractIdService implements ExtractIdService {

        /**
         * Group 2 is requested because group 1 is the '?' or '&' in front of the key. Requiring
         * that character keeps this pattern from matching item_id=, which has its own pattern. For
         * example, "item.htm?spm=a&id=123" yields "123".
         */
        private static final String ID_REG_EX = "(\\?|&)id=([0-9]+)";
        /**
         * Matches an id written in the path right after "/i"; group 1 here is the domain
         * alternative, so the digits are group 2.
         */
        private static final String ID_REG_EX2 = "(taobao|tmall)\\.com/i([0-9]+)";
        private static final String ID_REG_EX_TMALL = "itemId=([0-9]+)";
        private static final String ID_REG_EX_JUHUASUAN = "(\\?|&)item_id=([0-9]+)";

        @Override
        public String extractId(String url) {
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            String result = RegexUtils.findString(url, ID_REG_EX, 2);
            if (!TextUtils.isEmpty(result)) {
                return result;
            }

            result = RegexUtils.findString(url, ID_REG_EX2, 2);
            if (!TextUtils.isEmpty(result)) {
                return result;
            }

            //天猫的参数为itemId
            result = RegexUtils.findString(url, ID_REG_EX_TMALL, 1);
            if (!TextUtils.isEmpty(result)) {
                return result;
            }

            //聚划算用的是item_id
            result = RegexUtils.findString(url, ID_REG_EX_JUHUASUAN, 2);
            if (!TextUtils.isEmpty(result)) {
                return result;
            }
            return null;
        }
    }

    /**
     * Looks first for a numeric file name such as "/100012.html" and then for a wareId value.
     * Group 1 holds the digits in both patterns.
     */
    static class JDExtractIdService implements ExtractIdService {

        private static final String ID_REG_EX = "/([0-9]+)\\.html";
        private static final String ID_REG_EX2 = "wareId=([0-9]+)";

        @Override
        public String extractId(String url) {
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            String result = RegexUtils.findString(url, ID_REG_EX, 1);
            if (!TextUtils.isEmpty(result)) {
                return result;
            }
            result = RegexUtils.findString(url, ID_REG_EX2, 1);
            if (!TextUtils.isEmpty(result)) {
                return result;
            }
            return null;
        }
    }

    /**
     * Pulls a numeric goods id out of a url; both implementations return null when nothing
     * matches.
     */
    interface ExtractIdService {
        String extractId(String url);
    }

    /**
     * Finds, filters out and deletes records from one source, recognized by a url or origin_url
     * prefix or by a name inside appName.
     */
    public static class PinDuoDuoOffline {

        private static final String TAG = "PinDuoDuoOffline";
        public static final String TYPE_INSERT = "insert";
        public static final String TYPE_UPDATE = "update";

        private static final String URL_START_WITH = "https://mobile.yangkeduo";

        /**
         * Has one placeholder, for cdelete, whose value the caller supplies as a selection
         * argument.
         */
        public static final String SELECTION_FILTER_PINDUODUO = "cdelete = ? AND ("
            + "origin_url LIKE '" + URL_START_WITH + "%' OR "
            + "url LIKE '" + URL_START_WITH + "%' OR "
            + "appName LIKE '%拼多多%')";

        /**
         * A null context is ignored. Otherwise the method returns at once, and the background task
         * first checks that matching rows exist, then queries them and batch deletes them.
         */
        public static void deleteIfNeedInBackground(final Context context) {
            if (context == null) {
                return;
            }
            ThreadDispatcher.runInBackground(new Runnable() {
                @Override
                public void run() {
                    ShoppingDao shoppingDao = new ShoppingDao(context);
                    if (!shoppingDao.hasPinDuoDuo()) {
                        return;
                    }
                    List<ShoppingRecord> shoppingRecords = shoppingDao.queryPinDuoDuo();
                    if (shoppingRecords == null || shoppingRecords.isEmpty()) {
                        return;
                    }
                    shoppingDao.batchDelete(shoppingRecords);
                }
            });
        }

        /**
         * Edits contentValues in place, before the caller writes them. A matching record with both
         * cid and ctag is marked cdelete=1 and cdirty=1, so its deletion is carried through sync;
         * a record lacking either is only logged. Only url is tested here, not origin_url or
         * appName, and type is used only in logs.
         */
        public static void deleteOnCloudSync(ContentValues contentValues, String type) {
            try {
                String url = contentValues.getAsString("url");
                if (TextUtils.isEmpty(url) || !url.startsWith(URL_START_WITH)) {
                    return;
                }
                PALog.i(TAG, "delete cloud data: " + type);
                String cid = contentValues.getAsString("cid");
                String ctag = contentValues.getAsString("ctag");
                if (!TextUtils.isEmpty(cid) && !TextUtils.isEmpty(ctag)) {
                    contentValues.put("cdelete", 1);
                    contentValues.put("cdirty", 1);
                    return;
                }
                PALog.w(TAG, "deleteOnCloudSync: native data");
            } catch (Exception e) {
                PALog.e(TAG, "delete cloud data on " + type + " fail", e);
            }
        }

        /**
         * Begins with " AND " and so must be appended to an existing selection. Each column also
         * allows IS NULL, because NOT LIKE on NULL is not true in SQL and would otherwise drop
         * rows where that column has no value.
         */
        public static String getRejectPddSelection() {
            return " AND (" + "origin_url IS NULL OR origin_url NOT LIKE 'https://mobile.yangkeduo%'" + ")" + " AND (" + "url IS NULL OR url NOT LIKE 'https://mobile.yangkeduo%'" + ")" + " AND (" + "appName IS NULL OR appName NOT LIKE '%拼多多%'" + ")";
        }
    }
}
