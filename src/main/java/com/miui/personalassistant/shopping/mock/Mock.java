/*
 * Builds pages of shopping records from one fixed static record, varying the title, url and sales
 * volume by position; getTotalRecordCount reports a constant total.
 */
package com.miui.personalassistant.shopping.mock;

import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.shopping.bean.ShoppingRecord;

import java.util.ArrayList;
import java.util.List;

public class Mock {
    private static final String TAG = "MockDB";

    /**
     * Shared template from which every generated record is built through the
     * ShoppingRecord(ShoppingRecord) constructor.
     */
    static ShoppingRecord mock = new ShoppingRecord();

    static {
        mock.setUrl("https://click.k.jd.com/union?&mtm_source=kepler-m&mtm_subsource=KEPLER_CHANNEL_ID&returl=https%3A%2F%2Fu.jd.com%2F12AAkL");
        mock.setOriginUrl("https://item.m.jd.com/product/100002589445.html");
        mock.setTitle("\u96c5\u9ad8 \u626b\u628a\u7c38\u7b95\u626b\u5730\u673a\u624b\u63a8\u626b\u5730\u62d6\u5730\u4e00\u4f53\u673a\u5668\u4eba\u626b\u5730\u795e\u5668\u5bb6\u7528\u7b24\u5e1a");
        mock.setComponentName("com.jingdong.app.mall/com.jd.lib.productdetail.ProductDetailActivit");
        String tit[] = {"com.jingdong.app.mall/com.jd.lib.productdetail.ProductDetailActivit"};
        mock.setThumbnails(tit);
        mock.setAppName("\u4eac\u4e1c");
        mock.setGoodsId("100002589445");
        mock.setPrice("69.9");
        mock.setCommissionUrl("https://click.k.jd.com/union?&mtm_source=kepler-m&mtm_subsource=KEPLER_CHANNEL_ID&returl=https%3A%2F%2Fu.jd.com%2F12AAkL'");
        mock.setCollectTime(1593346224235L);
        mock.setCommissionUri("openapp.jdmobile://virtual?params={\"category\":\"jump\",\"des\":\"m\",\"url\":\"https%3A%2F%2Fclick.k.jd.com%2Funion%3F%26mtm_source%3Dkepler-m%26mtm_subsource%3DKEPLER_CHANNEL_ID%26returl%3Dhttps%253A%252F%252Fu.jd.com%252F3GYh39\",\"kepler_param\":{\"source\":\"kepler-open\",\"channel\":\"KEPLER_CHANNEL_ID\"},\"keplerFrom\":\"1\"}");
        mock.setSalesVolume(1705);
    }

    public static List<ShoppingRecord> getLocalValidData(int pageNum, int pageOffset) {
        List<ShoppingRecord> result = new ArrayList<>();
        // pageNum acts as the page size and pageOffset as the page index. Example: pageNum 5 and
        // pageOffset 2 give offset 10 and records for positions 10 to 14; a pageNum of zero or
        // less returns an empty list.
        int offset = pageNum * pageOffset;
        for (int i = offset; i < offset + pageNum; i++) {

            ShoppingRecord spr = new ShoppingRecord(mock);
            result.add(spr);
            // The first record of each page gets an empty title; the rest are prefixed with their
            // position, such as "11:".
            if (i == offset) {
                spr.setTitle(""); //测试空标题
            } else {
                spr.setTitle(i + ":" + spr.getTitle());
            }
            // Appending the position keeps each generated url distinct.
            spr.setUrl(spr.getUrl() + i);

            // Only positions 0 to 4 get fixed sales volumes, so these apply only on page index 0
            // with enough records; (long) 10e6 is 10,000,000.
            switch (i) {
                case 0: spr.setSalesVolume(99499); break;
                case 1: spr.setSalesVolume(99999); break;
                case 2: spr.setSalesVolume(994999); break;
                case 3: spr.setSalesVolume(999999); break;
                case 4: spr.setSalesVolume((long) 10e6); break; //测试千万级销量的显示
                default: break;
            }


        }

        PALog.i(TAG, "getLocalValidData: pageNum " + pageOffset +", size " + result.size() +", " + result);

        return result;
    }

    public static int getTotalRecordCount() {
        // Always 10000, whatever page arguments are used.
        return 10000;
    }
}
