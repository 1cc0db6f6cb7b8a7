/*
 * Reads the user's saved stock list and turns it into StockInfo objects. getData reads the first
 * row of the stock.user table from the assistant's content storage and decrypts its data column.
 * getStockInfos then parses the decrypted JSON array into a list. getColorSchema reads the colour
 * scheme from system settings and is independent of the rest.
 */
package com.miui.home.launcher.assistant.util;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.miui.home.launcher.assistant.module.model.StockInfo;
import com.miui.home.launcher.assistant.provider.AssistantContentStorage;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.CryptUtil;
import com.miui.personalassistant.util.ExtraSettings;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StockUtils {

    private static final String TAG = "StockUtils";

    public static final String STCOK_ACTION_MAIN = "stockassistant.action.main";

    public static final int COLOR_SCHEMA_RED_GROW = 0;

    private static final String STOCK_USER = "stock.user";

    private static final String KEY_STOCK_COLOR_SCHEMA = "stock_color_schema";

    private Context mContext;

    /**
     * Single shared instance. Only the context from the first getInstance call is kept, and later
     * callers' contexts are ignored.
     */
    private static volatile StockUtils mInstance;

    private StockUtils(Context context) {
        this.mContext = context;
    }

    public static StockUtils getInstance(Context context) {
        if (mInstance == null) {
            synchronized (StockUtils.class){
                if (mInstance == null) {
                    mInstance = new StockUtils(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * Returns 0 when the setting is missing, which equals COLOR_SCHEMA_RED_GROW.
     */
    public static int getColorSchema(Context context){
        return ExtraSettings.System.getInt(context.getContentResolver(), KEY_STOCK_COLOR_SCHEMA, 0);
    }

    /**
     * Returns null when the cursor is null or empty, when the data column is empty, or on any
     * exception. The cursor is closed in every case.
     */
    public String getData(){
        String result = null;
        Cursor cursor = null;
        try {
            AssistantContentStorage storage = AssistantContentStorage.getInstance(mContext);
            cursor = storage.query(STOCK_USER, "");
            if (cursor != null && cursor.getCount() != 0 && cursor.moveToFirst()) {
                String strData = cursor.getString(cursor.getColumnIndex("data"));
                if (!TextUtils.isEmpty(strData)) {
                    // The decryption key is the row's timestamp column, written out as a decimal
                    // string, followed by a fixed suffix of the table name. Both parts must match
                    // what was used on write, or decryption fails and is logged.
                    String secretKey = STOCK_USER.substring(7);
                    result = CryptUtil.decrypt(strData,
                            cursor.getLong(cursor.getColumnIndex("timestamp")) + secretKey);
                } else {
                    PALog.i(TAG, "getData: cursor data is empty.");
                }
            } else {
                PALog.i(TAG, "getData: cursor is null.");
            }
        } catch (Exception e) {
            PALog.e(TAG, "Exception", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Null or empty input gives an empty list. Malformed JSON is caught, and the entries parsed
     * before the failure are returned.
     */
    public static ArrayList<StockInfo> getStockInfos(String data){
        ArrayList<StockInfo> arrayList = new ArrayList<>();
        if (data == null || TextUtils.isEmpty(data)) {
            PALog.i(TAG, "getStockInfos: json is empty");
            return new ArrayList<>(0);
        }
        try {
            JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                StockInfo stockInfo = parseStockInfo(obj);
                arrayList.add(stockInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * Missing fields take the org.json defaults: empty string for strings and 0 for id and halted.
     * An incomplete object still produces a StockInfo.
     */
    private static StockInfo parseStockInfo(JSONObject obj){
        StockInfo info = new StockInfo();
        info.setNameCN(obj.optString("nameCN"));
        info.setSymbol(obj.optString("symbol"));
        info.setCurrency(obj.optString("currency"));
        info.setId(obj.optLong("id"));
        info.setMarket(obj.optString("market"));
        info.setLatestPrice(obj.optString("latestPrice"));
        info.setChange(obj.optString("change"));
        info.setChangeRate(obj.optString("changeRate"));
        info.setHalted(obj.optInt("halted"));
        return info;
    }
}
