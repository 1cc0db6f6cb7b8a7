/*
 * Static helpers for a shopping card. They build analytics parameters from ShoppingRecord objects
 * and decide how a tapped goods item or coupon is opened: a resolved Intent for the target app,
 * with ShoppingDetailActivity as the fallback. Price text goes through convertPrice and
 * processMinusPrice for display, alignRawPriceToUnitJiao for one-decimal alignment, and
 * getNumericalPrice into BigDecimal lists that isRecordReduced compares. Record identity comes
 * from getGoodsId with per-package ExtractIdService regex extractors, plus isSameGoods and
 * createGoodsInfo. The nested PinDuoDuoOffline class selects, deletes or flags records whose URL
 * starts with a fixed prefix; the class holds no mutable state and runs background work through
 * ThreadDispatcher.
 */
package com.miui.personalassistant.shopping.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.miui.home.launcher.assistant.transition.service.shopping.util.UIUtil;
import com.miui.personalassistant.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.shopping.bean.Coupon;
import com.miui.personalassistant.shopping.bean.ShoppingRecord;
import com.miui.personalassistant.shopping.provider.ShoppingDao;
import com.miui.personalassistant.shopping.request.GoodsInfo;
import com.miui.personalassistant.shopping.ui.ShoppingDetailActivity;
import com.miui.personalassistant.util.CloudServiceUtil;
import com.miui.personalassistant.util.ContentCatcherUtil;
import com.miui.personalassistant.util.IntentUtil;
import com.miui.personalassistant.util.MiStatUtil;
import com.miui.personalassistant.service.express.util.RegexUtils;
import com.miui.personalassistant.util.ThreadDispatcher;
import com.miui.personalassistant.util.TimeUtils;
import com.miui.personalassistant.util.ToastUtil;
import com.miui.personalassistant.util.Util;

import java.io.File;
import java.math.BigDecimal;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShoppingUtil2 {
    /**
     * Evaluated once, when the class is first loaded: true only if the marker file exists at that
     * moment, so creating or deleting the file later has no effect until the process restarts.
     */
    public static final boolean DEBUG = new File("/data/system/pa_shopping").exists();
    private static final String TAG = "ShoppingUtil";

    /**
     * Titles containing this text anywhere are treated as invalid, both by isTitleValid and by the
     * LIKE clauses in the two selection builders.
     */
    private static final String TITLE_FILTER_WATCHING = "你关注的";

    /**
     * Union of the three price forms below. The first is a plain number: an integer part of 0, or
     * up to ten digits with no leading zero, then an optional dot with at most two decimals. The
     * others are a range split by '-' or '~', and a number followed by 起. It is used with
     * String.matches, so the whole string must fit one alternative: "12.345" and "007" fail, while
     * "10-20", "10~", "12起" and even a bare "-" pass.
     */
    private static final String REGEX_PRICE =
            "([1-9]\\d{0,9}|0)(\\.\\d{0,2})?|(\\d*\\.?\\d*)[-~](\\d*\\.?\\d*)|(\\d*\\.?\\d*)起";
    /**
     * processMinusPrice applies both minus patterns with String.matches, so they only fire when
     * the entire string is a leading minus and digits, e.g. "-12.5" or "-12.5起".
     */
    private static final String REGEX_MINUS_START_PRICE = "-\\d*\\.?\\d*起";
    private static final String REGEX_MINUS_NUMERICAL_PRICE = "-\\d*\\.?\\d*";
    private static final String REGEX_RANGE_PRICE = "(\\d*\\.?\\d*)[-~](\\d*\\.?\\d*)";
    private static final String REGEX_START_PRICE = "(\\d*\\.?\\d*)起";
    private static final String REGEX_NUMERICAL_PRICE = "([1-9]\\d{0,9}|0)(\\.\\d{0,2})?";
    /**
     * PRICE_PATTERN is scanned with find() to locate numbers inside larger text, while
     * RANGE_PRICE_PATTERN is tested with matches() on the whole string; both are compiled once and
     * reused.
     */
    private static final Pattern PRICE_PATTERN = Pattern.compile(REGEX_NUMERICAL_PRICE);
    private static final Pattern RANGE_PRICE_PATTERN = Pattern.compile(REGEX_RANGE_PRICE);

    private ShoppingUtil2() {
    }

    /**
     * Fills the given map in place; a null record leaves it unchanged. PRICE prefers the latest
     * price and falls back to the original price only when the latest is null, so an empty latest
     * price is kept. COUPON_ID is the literal text "null" when there is no coupon, and ACTION
     * comes from getStatClickAction.
     */
    public static void fillGoodsStatParam(Map<String, String> map, ShoppingRecord record, int pos) {
        if (record == null) return;
        map.put("ID", record.getGoodsId());
        map.put("NAME", record.getTitle());
        map.put("LOCATION_ID", pos + "");
        map.put("PRICE", record.getLatestPrice() == null ? record.getPrice() : record.getLatestPrice());
        map.put("COUPON_ID", record.getCoupon() == null ? "null" : record.getCoupon().getCouponId());
        map.put("TYPE", "商品");
        map.put("ITEM_SOURCE", record.getAppName());
        map.put("ELEMENT", record.getAppName());
        map.put("ACTION", getStatClickAction(record));
    }

    /**
     * Same values as fillGoodsStatParam, except the title key is ITEM_NAME and LOCATION_ID stays
     * an int, all serialized by fastjson into one JSON string. A null record gives null, and so
     * does a serialization failure, which is logged.
     */
    public static String getStatSkuStr(ShoppingRecord record, int pos) {
        if (record == null) return null;
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("ID", record.getGoodsId());
        jsonObject.put("ITEM_NAME", record.getTitle());
        jsonObject.put("LOCATION_ID", pos);
        jsonObject.put("PRICE", record.getLatestPrice() == null ? record.getPrice() : record.getLatestPrice());
        jsonObject.put("COUPON_ID", record.getCoupon() == null ? "null" : record.getCoupon().getCouponId());
        jsonObject.put("TYPE", "商品");
        jsonObject.put("ITEM_SOURCE", record.getAppName());
        jsonObject.put("ELEMENT", record.getAppName());
        jsonObject.put("ACTION", getStatClickAction(record));
        try {
            return jsonObject.toJSONString();
        } catch (Exception e) {
            PALog.e(TAG, "getStatSkuStr: toJsonString failed, " + e.getMessage());
            return null;
        }
    }

    /**
     * Returns "h5" only when both the commission URI and the original URI are empty, otherwise
     * "app"; null for a null record.
     */
    public static String getStatClickAction(ShoppingRecord record) {
        if (record == null) return null;
        return TextUtils.isEmpty(record.getCommissionUri()) && TextUtils.isEmpty(record.getOriginalUri()) ?
                "h5" : "app";
    }

    /**
     * Broadcasts an implicit intent with shoppingUpdateData=true to receivers of the
     * MINUS_SCREEN_UPDATE action; context must be non-null because it is dereferenced.
     */
    public static void sendUpdateDataBroadcast(Context context) {
        PALog.i(TAG, "sendUpdateDataBroadcast context=" + context);
        Intent intent = new Intent();
        intent.setAction("miui.intent.action.MINUS_SCREEN_UPDATE");
        intent.putExtra("shoppingUpdateData", true);
        context.sendBroadcast(intent);
    }

    /**
     * Builds the display tag from up to two parts. A coupon part ending in ';' is added when the
     * coupon has a non-empty price. A price-drop part built from getDiff() is added when
     * isReduced() holds. Either part may be absent, so the result ranges from an empty string to
     * both parts joined.
     */
    public static String getLocalGoodsItemTag(ShoppingRecord record) {
        if (record == null) return "";
        StringBuilder goodsTag = new StringBuilder();
        final Coupon couponInfo = record.getCoupon();
        if (couponInfo != null && !TextUtils.isEmpty(couponInfo.getPrice())) {
            goodsTag.append("优惠券");
            goodsTag.append(couponInfo.getPrice()).append("元");
            goodsTag.append(";");
        }
        // toPlainString avoids scientific notation, so a diff of 1E+2 shows as 100.
        if (record.isReduced()) {
            goodsTag.append("直降")
                    .append(record.getDiff().toPlainString())
                    .append("元");
        }
        return goodsTag.toString();
    }

    /**
     * True only when both time strings are non-empty and start <= now <= end. The end is checked
     * first, so an expired coupon returns false before its start time is parsed. A parse failure
     * in TimeUtils is logged and counts as not valid.
     */
    public static boolean isCouponNotExpired(Coupon couponInfo) {
        if (couponInfo != null
                && !TextUtils.isEmpty(couponInfo.getStartTime())
                && !TextUtils.isEmpty(couponInfo.getEndTime())) {
            try {
                long millsNow = System.currentTimeMillis();
                long millsEnd = TimeUtils.getMillsFromTime(couponInfo.getEndTime());
                if (millsNow > millsEnd) {
                    return false;
                }
                long millsBegin = TimeUtils.getMillsFromTime(couponInfo.getStartTime());
                return millsNow >= millsBegin;
            } catch (Exception e) {
                PALog.e(TAG, "isCouponValid", e);
            }
        }
        return false;
    }

    /**
     * A coupon can be opened when it has either a web URL or a commission URI; openCouponDetail
     * uses the same test and prefers the commission URI.
     */
    public static boolean canCouponOpen(Coupon couponInfo) {
        return couponInfo != null
                && (!TextUtils.isEmpty(couponInfo.getUrl()) || !TextUtils.isEmpty(couponInfo.getCommissionUri()));
    }

    /**
     * Applies a settings toggle in this order: saves the card-open flag, switches the content
     * catcher, shows the matching toast and marks "22" unsynced for the cloud. Turning the card on
     * while the auth flag is unset also sets that flag and marks "13"; turning it off never clears
     * the auth flag.
     */
    public static void setStatusFromSettings(Context context, boolean statusEnable) {
        ShoppingPrefs.setShoppingCardOpen(context, statusEnable);
        ContentCatcherUtil.switchShoppingCatcher(statusEnable);
        ToastUtil.show(context, statusEnable ? R.string.shopping_enable : R.string.shopping_disable);
        CloudServiceUtil.setUnSync(context, "22");
        if (statusEnable && !ShoppingPrefs.isShoppingCardAuth(context)) {
            ShoppingPrefs.setShoppingCardAuth(context, true);
            CloudServiceUtil.setUnSync(context, "13");
        }
    }

    /**
     * Launches an intent whose only content is the given URI, leaving the handler to the system.
     * It returns false without starting anything when no activity resolves the intent, which lets
     * openLocalGoodsDetail fall back to its other routes.
     */
    public static boolean openJDGoods(Context context, Uri uri) {
        PALog.d(TAG, "openLocalGoodsDetail: open jd app");
        Intent intent = new Intent();
        intent.setData(uri);
        boolean canResolveIntent = IntentUtil.canResolveIntent(context, intent);
        if (canResolveIntent) {
            Util.startActivityNewTask(context, intent);
        }
        return canResolveIntent;
    }

    /**
     * Records a click event on a background thread. The map gets SOURCE first, then the goods
     * fields. ACTION is written last, so the caller's action replaces the one fillGoodsStatParam
     * computed. With a null record only SOURCE and ACTION are sent.
     */
    private static void trackItemClickInBg(
            final String appendingEventKey,
            final ShoppingRecord record,
            final int position,
            final String source,
            final String action) {
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                final HashMap<String, String> statMap = new HashMap<>();
                statMap.put("SOURCE", source);
                fillGoodsStatParam(statMap, record, position);
                statMap.put("ACTION", action);
                MiStatUtil.recordCountEvent(null, appendingEventKey, statMap);
            }
        });
    }

    /**
     * Opens a tapped goods item, trying routes in order. First, an item judged by isJDProduct with
     * a commission URI is handed to openJDGoods. Next, a URL is parsed as an intent and restricted
     * to the record's package. Last comes ShoppingDetailActivity. Click tracking runs only when
     * enableTrack and inToutiaoFeeds are both true: "app" when an external app was launched, "h5"
     * when the detail page was used.
     */
    public static void openLocalGoodsDetail(
            Context context,
            final ShoppingRecord record,
            final String source,
            final int position,
            final boolean inToutiaoFeeds,
            boolean enableTrack) {
        if (record == null) return;

        // 京东商品优先通过 CommissionUri 打开京东 app
        boolean isJDProduct = isJDProduct(record.getComponentName(), record.getAppName());
        // If openJDGoods cannot resolve the URI, control falls through to the URL logic below
        // instead of returning.
        if (isJDProduct && !TextUtils.isEmpty(record.getCommissionUri())
                && openJDGoods(context, Uri.parse(record.getCommissionUri()))) {
            if (enableTrack && inToutiaoFeeds) {
                trackItemClickInBg("shopping_url_click", record, position, source, "app");
            }
            return;
        }
        // Items matched by isJDProduct or isMiShopProduct use the original URI directly; other
        // sources prefer the commission URL and fall back to the original URI when it is empty.
        final String commissionUrl = isJDProduct || isMiShopProduct(record.getComponentName())
                ? record.getOriginalUri()
                : (TextUtils.isEmpty(record.getCommissionUrl()) ? record.getOriginalUri() : record.getCommissionUrl());
        final String component = record.getComponentName();
        final String tag = getLocalGoodsItemTag(record);
        // Without a URL or a component there is nothing to build or target, so the in-app detail
        // page is opened instead.
        if (TextUtils.isEmpty(commissionUrl) || TextUtils.isEmpty(component)) {
            startDetailActivity(context, record, "shopping_url_click", source, tag, inToutiaoFeeds, position);
            if (enableTrack && inToutiaoFeeds) {
                trackItemClickInBg("shopping_url_click", record, position, source, "h5");
            }
            return;
        }
        Intent intent;
        // A URL that Intent.parseUri rejects is still tried as a plain ACTION_VIEW with the URL as
        // its data.
        try {
            intent = Intent.parseUri(commissionUrl, 0);
        } catch (URISyntaxException e) {
            PALog.e(TAG, "openLocalGoodsDetail: intent parse uri failed, " + e.getMessage());
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(commissionUrl));
        }
        String pkg = Util.getPackageFromComponent(component);
        // Setting the package makes resolution succeed only if that app is installed and handles
        // the intent; when the component yields no package, the intent stays open to any handler.
        if (!TextUtils.isEmpty(pkg)) {
            intent.setPackage(pkg);
        }
        // If the intent does not resolve, the detail page opens instead, so a missing app still
        // leads somewhere.
        if (IntentUtil.canResolveIntent(context, intent)) {
            Util.startActivityNewTask(context, intent);
            if (enableTrack && inToutiaoFeeds) {
                trackItemClickInBg("shopping_url_click", record, position, source, "app");
            }
        } else {
            startDetailActivity(context, record, "shopping_url_click", source, tag, inToutiaoFeeds, position);
            if (enableTrack && inToutiaoFeeds) {
                trackItemClickInBg("shopping_url_click", record, position, source, "h5");
            }
        }
    }

    /**
     * Opens the shopping detail page for the record's url. Inside feeds, an Activity context
     * starts it for a result with request code 0, and any other context uses Util.startActivity.
     * Outside feeds it is launched through startActivityNewClearTask.
     */
    private static void startDetailActivity(
            Context context, ShoppingRecord record, String eventKey, String source, String shoppingTag,
            boolean inToutiaoFeeds, int position) {
        final Intent intent = ShoppingDetailActivity.newIntent(
                context,
                inToutiaoFeeds,
                record.getUrl(),
                record.getTitle(),
                source,
                record.getAppName(),
                eventKey,
                shoppingTag,
                true,
                position);
        if (inToutiaoFeeds) {
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, 0);
            } else {
                Util.startActivity(context, intent);
            }
        } else {
            Util.startActivityNewClearTask(context, intent);
        }
    }

    /**
     * Opens a record's coupon. The commission URI wins when present and is launched as a bare data
     * intent; otherwise the coupon URL opens in ShoppingDetailActivity. record must be non-null
     * because its coupon is read at once. A null coupon, or one with neither link, does nothing.
     */
    public static void openCouponDetail(
            Context context,
            final ShoppingRecord record,
            final String source,
            final int pos,
            final boolean inToutiaoFeeds,
            final boolean trackDeep) {
        final Coupon couponInfo = record.getCoupon();
        if (couponInfo != null) {
            Intent intent = null;
            if (!TextUtils.isEmpty(couponInfo.getUrl()) || !TextUtils.isEmpty(couponInfo.getCommissionUri())) {
                // Tracking is tagged "app" for the commission URI branch and "h5" for the web page
                // branch, and happens only when both trackDeep and inToutiaoFeeds are true, before
                // the launch.
                if (!TextUtils.isEmpty(couponInfo.getCommissionUri())) {
                    intent = new Intent();
                    intent.setData(Uri.parse(couponInfo.getCommissionUri()));
                    if (trackDeep && inToutiaoFeeds) {
                        trackItemClickInBg("card_tag_click_shopping_coupon_url", record, pos, source, "app");
                    }
                } else {
                    intent = ShoppingDetailActivity.newIntent(context,
                            inToutiaoFeeds,
                            couponInfo.getUrl(),
                            record.getTitle(),
                            source,
                            record.getAppName(),
                            "card_tag_click_shopping_coupon_url",
                            getLocalGoodsItemTag(record),
                            false,
                            pos);
                    if (trackDeep && inToutiaoFeeds) {
                        trackItemClickInBg("card_tag_click_shopping_coupon_url", record, pos, source, "h5");
                    }
                }
            }
            // Feed launches use Util.startActivity and others use startActivityNewClearTask, the
            // same split startDetailActivity makes when it does not start for a result.
            if (intent != null) {
                if (inToutiaoFeeds) {
                    Util.startActivity(context, intent);
                } else {
                    Util.startActivityNewClearTask(context, intent);
                }
            }
        }
    }

    /**
     * Counts currently active coupons among the first maxCount records only, so a maxCount of 0 or
     * less gives 0. A coupon counts when start <= now < end, with both times parsed under
     * Locale.CHINA. The end is exclusive here, unlike in isCouponNotExpired. Records without a
     * coupon or with an empty time are skipped, and list entries must be non-null.
     */
    public static int getCouponCount(List<ShoppingRecord> mRecordList, final int maxCount) {
        if (mRecordList == null || mRecordList.isEmpty()) return 0;
        int couponCount = 0;
        final long current = System.currentTimeMillis();
        for (int i = 0; i < mRecordList.size(); i++) {
            if (i >= maxCount) {
                break;
            }
            final Coupon couponInfo = mRecordList.get(i).getCoupon();
            if (couponInfo == null) {
                continue;
            }
            final String startTime = couponInfo.getStartTime();
            final String endTime = couponInfo.getEndTime();
            if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
                continue;
            }

            final long startMills = TimeUtils.getMillsFromTime(startTime, Locale.CHINA);
            final long endMills = TimeUtils.getMillsFromTime(endTime, Locale.CHINA);
            if (current >= startMills && current < endMills) {
                couponCount++;
            }
        }
        return couponCount;
    }

    /**
     * A record is usable when it has a title and at least one of price or latest price. This
     * matches the price clause of getValidGoodsSelection but does not apply the title filter,
     * which isTitleValid handles.
     */
    public static boolean isGoodsValid(ShoppingRecord record) {
        return record != null
                && !TextUtils.isEmpty(record.getTitle())
                && (!TextUtils.isEmpty(record.getPrice()) || !TextUtils.isEmpty(record.getLatestPrice()));
    }

    /**
     * Compares the exact package taken from a component string, whereas isMiShopProduct only
     * checks that the component starts with the same text.
     */
    public static boolean isMiShop(String componentPackageName) {
        String pkg = Util.getPackageFromComponent(componentPackageName);
        return "com.xiaomi.shop".equals(pkg);
    }

    /**
     * parse price from MiShop json, return minus info " - 0 或者 0.33 - 0起".
     *
     * @return 0.33起, 0起, 0.66, null
     */
    public static String parseMiShopPrice(String jsonString, String productId) {
        // Reads productPrice, then the object keyed by productId, then its price string, and
        // passes that through processMinusPrice. If a level is missing, fastjson's getter returns
        // null and the next call throws; the exception is caught and logged, so absent data gives
        // null just like empty input.
        if (TextUtils.isEmpty(jsonString)) {
            PALog.i(TAG, "parseMiShopPrice json is empty, productId " + productId);
            return null;
        }
        try {
            JSONObject jsonObject = JSON.parseObject(jsonString)
                    .getJSONObject("productPrice")
                    .getJSONObject(productId);
            return processMinusPrice(jsonObject.getString("price"));
        } catch (Exception e) {
            PALog.e(TAG, "parseMiShopPrice productId " + productId + " " + e.toString(), e);
        }
        return null;
    }

    /**
     * 区间价格转换为起价，并处理用负号标注的价格
     */
    public static String convertPrice(String price) {
        // Examples: "99-199" becomes "99起", and "99~" also becomes "99起". "-199" matches the range
        // pattern with an empty left side and becomes "0" through processMinusPrice. "-199起" fails
        // the range test and becomes "0起", and "99" passes through unchanged. When the left side
        // is empty, as in "~99", startPrice stays null and null is returned.
        if (TextUtils.isEmpty(price)) return price;
        if (!RANGE_PRICE_PATTERN.matcher(price).matches()) {
            return processMinusPrice(price);
        }
        // A leading '-' marks a minus-flagged price rather than a range, so this check must come
        // before the split, which would otherwise leave an empty first part.
        if (price.startsWith("-")) {
            return processMinusPrice(price);
        }
        try {
            String startPrice = null;
            // '-' is tested before '~', so a string holding both splits on '-'. Only the part
            // before the first separator is kept, and the upper bound is dropped.
            if (price.contains("-")) {
                final String[] split = price.split("-");
                if (!TextUtils.isEmpty(split[0])) {
                    startPrice = split[0].trim() + "起";
                }
            } else if (price.contains("~")) {
                final String[] split = price.split("~");
                if (!TextUtils.isEmpty(split[0])) {
                    startPrice = split[0].trim() + "起";
                }
            } else {
                return price;
            }
            return processMinusPrice(startPrice);
        } catch (Exception e) {
            PALog.e(TAG, "getNumericalPrice price is " + price, e);
        }
        return price;
    }


    /**
     * 原始价格对齐到十分位，（十分位空时补零，十分位之后的精度直接丢弃）。
     */
    public static String alignRawPriceToUnitJiao(String rawPrice) {
        // Aligns at most the first two numbers PRICE_PATTERN finds and drops any text before the
        // first one. With one number the text after it is kept, so "128起" becomes "128.0起". With
        // two, "99-199.99" becomes "99.0-199.9", and text after the second match is appended
        // unchanged, including any further numbers. Input with no match is returned as is.
        if (TextUtils.isEmpty(rawPrice)) return rawPrice;
        final Matcher matcher = PRICE_PATTERN.matcher(rawPrice);
        boolean firstMatched = matcher.find();
        if (!firstMatched) return rawPrice;

        int firstStart = matcher.start();
        int firstEnd = matcher.end();
        boolean nextMatched = matcher.find();
        if (!nextMatched) {
            // When the single match covers the whole string, the input is aligned directly without
            // taking substrings.
            if (firstStart == 0 && firstEnd == rawPrice.length()) {
                return alignPriceToUnitJiao(rawPrice);
            }
            String first = alignPriceToUnitJiao(rawPrice.substring(firstStart, firstEnd));
            return first + rawPrice.substring(firstEnd);
        }
        StringBuilder builder = new StringBuilder();
        builder.append(alignPriceToUnitJiao(rawPrice.substring(firstStart, firstEnd)))
                .append(rawPrice.substring(firstEnd, matcher.start()))
                .append(alignPriceToUnitJiao(rawPrice.substring(matcher.start(), matcher.end())));
        if (matcher.end() < rawPrice.length()) {
            builder.append(rawPrice.substring(matcher.end()));
        }
        return builder.toString();
    }

    /**
     * Truncates or pads to exactly one decimal place, without rounding: "12" gives "12.0", "12."
     * gives "12.0", "12.3" is unchanged and "12.39" gives "12.3". Null or empty input is returned
     * as is.
     */
    public static String alignPriceToUnitJiao(String numberString) {
        if (TextUtils.isEmpty(numberString)) return numberString;
        int index = numberString.indexOf('.');
        if (index >= 0) {
            if ((index + 1) == numberString.length()) {
                return numberString + "0";
            } else if ((index + 2) < numberString.length()) {
                return numberString.substring(0, index + 2);
            }
            return numberString;
        }
        return numberString + ".0";
    }

    /**
     * 处理用负号标注的价格
     */
    private static String processMinusPrice(String price) {
        // Only a whole string made of a minus sign and a number turns into "0", e.g. "-12.5"; with
        // the 起 suffix, as in "-12.5起", it becomes "0起". A bare "-" also matches the first pattern
        // and yields "0". Any other input is returned unchanged.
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

    /**
     * Takes the text before the first '?' and returns its last path segment, so "a/b/123?x=1"
     * gives "123". With no '/' the whole part is returned, and a trailing '/' gives an empty
     * string. url must be non-null.
     */
    public static String getMiShopProductIdFromUrl(String url) {
        String productId = null;
        String[] params = url.split("\\?");
        if (params.length > 0) {
            int endIndex = params[0].lastIndexOf('/');
            try {
                productId = params[0].substring(endIndex + 1, params[0].length());
            } catch (StringIndexOutOfBoundsException e) {
                PALog.e(TAG, "getProductIdFromUrl " + e.toString(), e);
            }
        }
        return productId;
    }

    /**
     * Picks an extractor by exact package name; other packages, or an empty argument, give null.
     * The extractor returns the first ID its patterns capture, or null.
     */
    public static String getGoodsId(String pkg, String url) {
        if (TextUtils.isEmpty(pkg) || TextUtils.isEmpty(url)) {
            return null;
        }

        ExtractIdService service = null;
        switch (pkg) {
            case "com.taobao.taobao":
            case "com.tmall.wireless":
                service = new TaoBaoExtractIdService();
                break;
            case "com.jingdong.app.mall":
                service = new JDExtractIdService();
                break;
        }

        if (service == null) {
            return null;
        }

        return service.extractId(url);
    }

    /**
     * Resolves a numeric source code. The app name is tried first, then the package from the
     * component. 0 is returned when neither maps to a code from 1 to 4. The record must be
     * non-null.
     */
    public static int getGoodsSource(ShoppingRecord record) {
        String appName = record.getAppName();
        int source = 0;
        if (!TextUtils.isEmpty(appName)) {
            source = getGoodsSourceByAppName(appName);
            if (isGoodsSourceValid(source)) {
                return source;
            }
        }
        String component = record.getComponentName();
        if (!TextUtils.isEmpty(component)) {
            String pkg = Util.getPackageFromComponent(component);
            if (pkg != null) {
                source = getGoodsSourceByPkgName(pkg);
                if (isGoodsSourceValid(source)) {
                    return source;
                }
            }
        }
        return source;
    }

    /**
     * The substring checks run in a fixed order, so a name containing more than one keyword gets
     * the code of the first keyword checked.
     */
    private static int getGoodsSourceByAppName(String pkg) {
        if (pkg.contains("淘宝")) {
            return 1;
        }
        if (pkg.contains("天猫")) {
            return 2;
        }
        if (pkg.contains("京东")) {
            return 3;
        }
        if (pkg.contains("小米商城")) {
            return 4;
        }
        return 0;
    }

    private static int getGoodsSourceByPkgName(@NonNull String pkg) {
        switch (pkg) {
            case "com.taobao.taobao":
                return 1;
            case "com.tmall.wireless":
                return 2;
            case "com.jingdong.app.mall":
                return 3;
            case "com.xiaomi.shop":
                return 4;
            default:
                return 0;
        }
    }

    /**
     * Only codes 1 to 4 count as a known source; 0 and any other value do not.
     */
    private static boolean isGoodsSourceValid(int source) {
        switch (source) {
            case 1:
            case 2:
            case 3:
            case 4:
                return true;
        }
        return false;
    }

    /**
     * Sends one count event with existed and spent_time as strings, adding condition only when it
     * is non-empty. The context is not passed on; a null context just makes the method skip the
     * event.
     */
    public static void trackRecordExisted(Context context, boolean existed, String condition, long spendTime) {
        if (context == null) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("existed", existed + "");
        map.put("spent_time", spendTime + "");
        if (!TextUtils.isEmpty(condition)) {
            map.put("condition", condition);
        }
        MiStatUtil.recordCountEvent(null, "shopping_record_existed", map);
    }

    /**
     * 相同商品的定义:
     * 1. 相同的 app 且 id 非空并相同
     * 2. 或者相同的 originUrl
     */
    public static boolean isSameGoods(ShoppingRecord record, ShoppingRecord detail) {
        // The package test uses TextUtils.equals, so two components that both yield null packages
        // still match on goods ID alone. For the URL test, the old record's URL falls back to its
        // url through getOriginalUrl, while the new record's origin URL is used as is.
        if (record == null || detail == null) {
            return false;
        }

        final String pkgOld = Util.getPackageFromComponent(record.getComponentName());
        final String pkgNew = Util.getPackageFromComponent(detail.getComponentName());
        if (TextUtils.equals(pkgOld, pkgNew)
                && !TextUtils.isEmpty(record.getGoodsId())
                && TextUtils.equals(record.getGoodsId(), detail.getGoodsId())) {
            return true;
        }

        final String originUrlOld = getOriginalUrl(record);
        final String originUrlNew = detail.getOriginUrl();
        return !TextUtils.isEmpty(originUrlOld) && TextUtils.equals(originUrlOld, originUrlNew);
    }

    /**
     * Tests the whole component string for this prefix, so any component beginning with this
     * package text counts.
     */
    public static boolean isMiShopProduct(String componentName) {
        return !TextUtils.isEmpty(componentName) && componentName.startsWith("com.xiaomi.shop");
    }

    /**
     * Records matched by isMiShopProduct use url. Others take the first non-empty value of origin
     * URL, original URI and url, so the result is still empty or null when all three are.
     */
    public static String getOriginUrl(ShoppingRecord record) {
        if (isMiShopProduct(record.getComponentName())) {
            return record.getUrl();
        }

        String res = record.getOriginUrl();
        if (TextUtils.isEmpty(res)) {
            res = record.getOriginalUri();
        }
        if (TextUtils.isEmpty(res)) {
            res = record.getUrl();
        }
        return res;
    }

    /**
     * 根据记录创建商品信息，url 与 id 都为空时返回 null
     */
    public static GoodsInfo createGoodsInfo(@NonNull ShoppingRecord record) {
        // The URL from getOriginalUrl and the goods ID are copied only when non-empty. The other
        // fields are filled only if at least one of those two was set. collectTime is always
        // copied, as a decimal string.
        GoodsInfo info = new GoodsInfo();
        String url = getOriginalUrl(record);
        if (!TextUtils.isEmpty(url)) {
            info.setUrl(url);
        }
        if (!TextUtils.isEmpty(record.getGoodsId())) {
            info.setGoodsId(record.getGoodsId());
        }
        if (info.getUrl() != null || info.getGoodsId() != null) {
            if (!TextUtils.isEmpty(record.getComponentName())) {
                info.setComponentName(record.getComponentName());
            }
            if (!TextUtils.isEmpty(record.getTitle())) {
                info.setTitle(record.getTitle());
            }
            if (!TextUtils.isEmpty(record.getPrice())) {
                info.setPrice(record.getPrice());
            }
            info.setCollectTime(record.getCollectTime() + "");
            return info;
        }
        return null;
    }

    /**
     * Two-step fallback used by isSameGoods and createGoodsInfo: the origin URL, or url when that
     * is empty. Unlike getOriginUrl, it skips the original URI and has no isMiShopProduct case.
     */
    private static String getOriginalUrl(ShoppingRecord record) {
        String res = record.getOriginUrl();
        return TextUtils.isEmpty(res) ? record.getUrl() : res;
    }

    /**
     * True when exactly one coupon is null, or when both are present and Coupon.equals says they
     * differ; two nulls count as unchanged.
     */
    public static boolean isCouponChanged(Coupon coupon1, Coupon coupon2) {
        return (coupon1 != null && coupon2 == null)
                || (coupon1 == null && coupon2 != null)
                || (coupon1 != null && !coupon1.equals(coupon2));
    }

    /**
     * Builds an implicit intent for the shopping home screen carrying the requested view name;
     * starting it is left to the caller.
     */
    public static Intent getMainActivityIntent(String shoppingHomeView) {
        Intent intent = new Intent("com.miui.personalassistant.SHOPPING");
        intent.putExtra("shopping_home_view", shoppingHomeView);
        return intent;
    }

    /**
     * Either signal is enough: the component contains the package text, or the app name contains
     * the keyword. A null argument counts as no match.
     */
    public static boolean isJDProduct(String component, String appName) {
        return (component != null && component.contains("com.jingdong.app.mall"))
                || (appName != null && appName.contains("京东"));
    }

    /**
     * 获取 CommissionUrl，为空时返回 url
     */
    public static String getCommissionUrl(ShoppingRecord record) {
        // Falls back to url, whereas openLocalGoodsDetail falls back to the original URI when the
        // commission URL is empty.
        if (record == null) {
            return null;
        }
        return !TextUtils.isEmpty(record.getCommissionUrl()) ? record.getCommissionUrl() : record.getUrl();
    }

    public static List<BigDecimal> getNumericalPrice(String price) {
        if (TextUtils.isEmpty(price)) {
            return null;
        }
        // Only a plain number, a range or a "起" price matching REGEX_PRICE gets past this check.
        // The result holds one or two values, or null.
        if (!price.matches(REGEX_PRICE)) return null;
        try {
            // Examples: "12.5" gives [12.5], "10-20" gives [10, 20], "10~" gives [10] and "12起"
            // gives [12]. The 起 branch assumes the marker is the last character. Input that passes
            // the pattern but cannot be parsed, such as "起" alone, throws inside the try and ends
            // as null.
            List<BigDecimal> priceBd = new ArrayList<>(1);
            if (price.contains("起")) {
                priceBd.add(new BigDecimal(price.substring(0, price.length() - 1)));
            } else if (price.contains("-")) {
                final String[] split = price.split("-");
                if (!TextUtils.isEmpty(split[0])) {
                    priceBd.add(new BigDecimal(split[0]));
                }
                if (split.length > 1 && !TextUtils.isEmpty(split[1])) {
                    priceBd.add(new BigDecimal(split[1]));
                }
            } else if (price.contains("~")) {
                final String[] split = price.split("~");
                if (!TextUtils.isEmpty(split[0])) {
                    priceBd.add(new BigDecimal(split[0]));
                }
                if (split.length > 1 && !TextUtils.isEmpty(split[1])) {
                    priceBd.add(new BigDecimal(split[1]));
                }
            } else {
                priceBd.add(new BigDecimal(price));
            }
            return priceBd.isEmpty() ? null : priceBd;
        } catch (Exception e) {
            PALog.e(TAG, "getNumericalPrice price is " + price, e);
        }
        return null;
    }

    /**
     * 格式化销量，9999之内直接展示销量实际数字；更大的销量按“x万”或固定文案展示。
     */
    public static String getSalesVolume(Context context, final long volume) {
        // Up to 9999 the plain number is shown, negatives included. 10000 to 99499 shows tens of
        // thousands with one truncated decimal: 12345 gives thousands 12, shown as "1.2". 99500 to
        // 99999 uses a fixed string instead of a computed figure. 100000 to 994999 shows whole
        // tens of thousands: 123456 gives "12". 995000 to 999999, and anything larger, each have
        // their own fixed string.
        if (volume <= 9999) {
            return "" + volume;
        } else if (volume <= 99499) {
            final long thousands = volume / 1000;
            return context.getString(com.miui.internal.R.string.app_shopping_card_sale_volume_unit_10_thousands,
                    (thousands / 10) + "." + thousands % 10);
        } else if (volume <= 99999) {
            return context.getString(com.miui.internal.R.string.app_shopping_card_sale_volume_100_thousands);
        } else if (volume <= 994999) {
            return context.getString(com.miui.internal.R.string.app_shopping_card_sale_volume_unit_10_thousands,
                    String.valueOf(volume / 10000));
        } else if (volume <= 999999) {
            return context.getString(com.miui.internal.R.string.app_shopping_card_sale_volume_million);
        }
        return context.getString(com.miui.internal.R.string.app_shopping_card_sale_volume_more_than_million);
    }

    /**
     * Rejects null, empty, and any title containing TITLE_FILTER_WATCHING anywhere.
     */
    public static boolean isTitleValid(String title) {
        return !TextUtils.isEmpty(title) && !title.contains(TITLE_FILTER_WATCHING);
    }

    /**
     * Decides whether the price dropped. With neither price it is false. Without a coupon it is
     * also false when the latest price is missing or textually equal to the original. Both prices
     * must then parse through getNumericalPrice, so a record with a coupon but no latest price
     * still ends as false. The result is true only when UIUtil.getPriceDiff returns a value above
     * zero: a negated compareTo below zero equals compareTo > 0.
     */
    public static boolean isRecordReduced(ShoppingRecord record) {
        if (record == null) return false;
        boolean isRecordCoupon = isRecordCoupon(record);
        String latestPrice = record.getLatestPrice();
        String originPrice = record.getPrice();

        boolean isOriginPriceExist = !TextUtils.isEmpty(originPrice);
        boolean isLatestPriceExist = !TextUtils.isEmpty(latestPrice);
        if (!isOriginPriceExist && !isLatestPriceExist) {
            return false;
        }
        if (!isRecordCoupon && (!isLatestPriceExist || TextUtils.equals(latestPrice, originPrice))) {
            return false;
        }
        List<BigDecimal> latestPriceList = ShoppingUtil2.getNumericalPrice(latestPrice);
        List<BigDecimal> originPriceList = ShoppingUtil2.getNumericalPrice(originPrice);
        if (latestPriceList == null || originPriceList == null) {
            return false;
        }
        BigDecimal diff = UIUtil.getPriceDiff(latestPriceList, originPriceList);
        return -diff.compareTo(BigDecimal.ZERO) < 0;
    }

    /**
     * Inclusive comparison against the boundary TimeUtils.getAppointedTimes computes from days,
     * with its other arguments fixed at 0.
     */
    public static boolean isCollectRecent(long collectTime, int days) {
        final long targetStart = TimeUtils.getAppointedTimes(days, 0, 0, 0, 0);
        return collectTime >= targetStart;
    }

    /**
     * The same coupon-with-price test that getLocalGoodsItemTag applies before adding its coupon
     * part.
     */
    public static boolean isRecordCoupon(ShoppingRecord record) {
        if (record == null) {
            return false;
        }
        return record.getCoupon() != null && !TextUtils.isEmpty(record.getCoupon().getPrice());
    }

    /**
     * Kept as the complement of getValidGoodsSelection, so change both together. The LIKE matches
     * a title containing the filter text anywhere, as isTitleValid does.
     */
    public static String getInvalidGoodsSelection() {
        return "(title IS NULL OR TRIM(title)='' OR title LIKE '%" + TITLE_FILTER_WATCHING + "%')"
                + " OR ((price IS NULL OR TRIM(price)='') AND "
                + "(latest_price IS NULL OR TRIM(latest_price)=''))";
    }

    /**
     * Both selections are complete WHERE fragments with no placeholders, and the filter text goes
     * straight into the LIKE. TRIM makes whitespace-only values count as empty on the SQL side.
     */
    public static String getValidGoodsSelection() {
        return "(title NOT NULL AND TRIM(title)!='' AND title NOT LIKE '%" + TITLE_FILTER_WATCHING + "%')"
                + " AND "
                + "((price NOT NULL AND TRIM(price)!='') OR "
                + "(latest_price NOT NULL AND TRIM(latest_price)!=''))";
    }

    /**
     * Selections and clean-up for records matched by the URL_START_WITH prefix or by the app-name
     * keyword in SELECTION_FILTER_PINDUODUO. Local rows are deleted in the background, and rows
     * arriving through cloud sync are flagged for deletion.
     */
    public static class PinDuoDuoOffline {
        /**
         * 查询拼多多数据的条件
         */
        public static final String SELECTION_FILTER_PINDUODUO =
                "cdelete = ? AND ("
                        + "origin_url LIKE 'https://mobile.yangkeduo%' OR "
                        + "url LIKE 'https://mobile.yangkeduo%' OR "
                        + "appName LIKE '%拼多多%'" + ")";
        public static final String TYPE_UPDATE = "update";
        public static final String TYPE_INSERT = "insert";
        private static final String TAG = "PinDuoDuoOffline";
        private static final String URL_START_WITH = "https://mobile.yangkeduo";

        /**
         * Begins with " AND (", so it must be appended to an existing selection. It keeps rows
         * where origin_url, url and appName are each null or do not match: the negation of the OR
         * group in SELECTION_FILTER_PINDUODUO, without its cdelete clause.
         */
        public static String getRejectPddSelection() {
            return " AND ("
                    + "origin_url IS NULL OR origin_url NOT LIKE '" + URL_START_WITH + "%') AND "
                    + "(url IS NULL OR url NOT LIKE '" + URL_START_WITH + "%') AND "
                    + "(appName IS NULL OR appName NOT LIKE '%拼多多%')";
        }

        /**
         * Runs on a background thread: hasPinDuoDuo is checked first, then the matching rows are
         * queried and deleted in one batch. A null context returns at once, and an empty query
         * result deletes nothing.
         */
        public static void deleteIfNeedInBackground(Context context) {
            if (context == null) return;
            ThreadDispatcher.runInBackground(new Runnable() {
                @Override
                public void run() {
                    ShoppingDao shoppingDao = new ShoppingDao(context);
                    if (!shoppingDao.hasPinDuoDuo()) return;
                    List<ShoppingRecord> pinDuoDuoRecords = shoppingDao.queryPinDuoDuo();
                    if (pinDuoDuoRecords == null || pinDuoDuoRecords.isEmpty()) return;
                    shoppingDao.batchDelete(pinDuoDuoRecords);
                }
            });
        }

        /**
         * Changes the given values in place, and only for rows whose url starts with
         * URL_START_WITH. Rows with both cid and ctag get cdelete and cdirty set to 1; rows
         * lacking either are only logged and left unchanged. type appears only in log text, and
         * any exception is logged and swallowed.
         */
        public static void deleteOnCloudSync(ContentValues record, String type) {
            try {
                final String url = record.getAsString("url");
                if (TextUtils.isEmpty(url) || !url.startsWith(URL_START_WITH)) return;
                PALog.i(TAG, "delete cloud data: " + type);
                final String cid = record.getAsString("cid");
                final String ctag = record.getAsString("ctag");
                if (TextUtils.isEmpty(cid) || TextUtils.isEmpty(ctag)) {
                    PALog.w(TAG, "deleteOnCloudSync: native data");
                } else {
                    record.put("cdelete", 1);
                    record.put("cdirty", 1);
                }
            } catch (Exception e) {
                PALog.e(TAG, "delete cloud data on " + type + " fail", e);
            }
        }
    }

    /**
     * An extractor returns the numeric item ID captured from a URL, or null when none of its
     * patterns match.
     */
    interface ExtractIdService {
        String extractId(String url);
    }

    static class TaoBaoExtractIdService implements ExtractIdService {
        private static final String ID_REG_EX = "(\\?|&)id=([0-9]+)";
        private static final String ID_REG_EX2 = "(taobao|tmall)\\.com/i([0-9]+)";
        private static final String ID_REG_EX_JUHUASUAN = "(\\?|&)item_id=([0-9]+)";
        private static final String ID_REG_EX_TMALL = "itemId=([0-9]+)";

        /**
         * Tries the patterns in this order, and the first non-empty digit group wins. First an id
         * parameter after '?' or '&'. Then an i-prefixed number after one of the hosts in
         * ID_REG_EX2. Then an itemId parameter, and last an item_id parameter. For
         * "a?spm=x&id=123" the first pattern captures 123.
         */
        @Override
        public String extractId(String url) {
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            final String ID = RegexUtils.findString(url, ID_REG_EX, 2);
            if (!TextUtils.isEmpty(ID)) {
                return ID;
            }
            final String ID2 = RegexUtils.findString(url, ID_REG_EX2, 2);
            if (!TextUtils.isEmpty(ID2)) {
                return ID2;
            }
            final String ID3 = RegexUtils.findString(url, ID_REG_EX_TMALL, 1);
            if (!TextUtils.isEmpty(ID3)) {
                return ID3;
            }
            final String ID4 = RegexUtils.findString(url, ID_REG_EX_JUHUASUAN, 2);
            if (!TextUtils.isEmpty(ID4)) {
                return ID4;
            }
            return null;
        }
    }

    static class JDExtractIdService implements ExtractIdService {
        private static final String ID_REG_EX = "/([0-9]+)\\.html";
        private static final String ID_REG_EX2 = "wareId=([0-9]+)";

        /**
         * Tries a number just before ".html" at the end of a path segment, then a wareId
         * parameter; ".../456.html?x=1" captures 456 with the first pattern.
         */
        @Override
        public String extractId(String url) {
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            final String ID = RegexUtils.findString(url, ID_REG_EX, 1);
            if (!TextUtils.isEmpty(ID)) {
                return ID;
            }
            final String ID2 = RegexUtils.findString(url, ID_REG_EX2, 1);
            if (!TextUtils.isEmpty(ID2)) {
                return ID2;
            }
            return null;
        }
    }
}
