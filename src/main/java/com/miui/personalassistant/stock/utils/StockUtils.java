/*
 * Reads, saves and parses the user's followed stock list and stock quote JSON. The list is kept in
 * two places: a row in the assistant content storage that getData decrypts, and a plain JSON
 * string in StockPrefs. getStocks compares the two, and when they differ or the prefs copy is
 * missing, it copies the storage list into prefs. Storage rows and prefs use different field
 * names, so the parsing helpers map each format into Stock objects, and quote arrays into
 * StockInfo objects. The instance methods go through a singleton that holds one context.
 */
package com.miui.personalassistant.stock.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import com.miui.personalassistant.config.PALog;
import com.miui.home.launcher.assistant.provider.AssistantContentStorage;
import com.miui.personalassistant.stock.home.HomeActivity;
import com.miui.personalassistant.stock.model.Stock;
import com.miui.personalassistant.stock.model.StockInfo;
import com.miui.personalassistant.util.CloudServiceUtil;
import com.miui.personalassistant.util.CryptUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StockUtils {
  private static final String KEY_FOCUS_STOCK = "focus_stocks";
  public static final String STOCK_USER = "stock.user";
  private static final String TAG = "StockUtils";
  /**
   * Created once by getInstance, so the context from the first call is kept for all later calls.
   */
  private static volatile StockUtils mInstance;
  private Context mContext;

  private StockUtils(Context context) {
    // An Activity is replaced by its Application so the singleton does not keep an activity alive
    // after it finishes.
    if (context instanceof Activity) {
      this.mContext = ((Activity) context).getApplication();
    } else {
      this.mContext = context;
    }
  }

  public static StockUtils getInstance(Context context) {
    // Double-checked locking: the outer check skips the lock once the instance exists, and
    // volatile on the field makes the fully built instance visible to other threads.
    if (mInstance == null) {
      synchronized (StockUtils.class) {
        if (mInstance == null) {
          mInstance = new StockUtils(context);
        }
      }
    }
    return mInstance;
  }

  public String getData() {
    Cursor cursor = null;
    String data = null;
    try {
      cursor = AssistantContentStorage.getInstance(this.mContext).query(STOCK_USER, "");
      // Only the first row of the query is read. Null is returned when there is no row, when the
      // data column is empty, or when any step, decryption included, throws.
      if (cursor != null && cursor.getCount() != 0 && cursor.moveToFirst()) {
        String string = cursor.getString(cursor.getColumnIndex("data"));
        if (!TextUtils.isEmpty(string)) {
          // Key is the row timestamp followed by the suffix of the storage key
          data = CryptUtil.decrypt(string,
              String.valueOf(cursor.getLong(cursor.getColumnIndex("timestamp")))
                  + STOCK_USER.substring(7));
          PALog.d(TAG, data);
        }
      }
    } catch (Exception e) {
      PALog.e(TAG, "Exception", e);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return data;
  }

  public void saveStockListToDb(String stocksJson) {
    // A null list is ignored. Otherwise a row stamped with the current time is written and the
    // data is marked unsynced through CloudServiceUtil.
    if (stocksJson != null) {
      AssistantContentStorage.getInstance(this.mContext)
          .insert(STOCK_USER, "0", "", System.currentTimeMillis(), stocksJson);
      CloudServiceUtil.setUnSync(this.mContext, "9");
    }
  }

  public void delAllStockDb() {
    // Clears both copies of the list: the prefs string becomes empty, which parseStocks turns into
    // null, and every storage row under the key is deleted.
    StockPrefs.setString(this.mContext, KEY_FOCUS_STOCK, "");
    AssistantContentStorage.getInstance(this.mContext).delAll(STOCK_USER);
  }

  public static void startStockSettingActivity(Context context) {
    Intent acquireIntent = HomeActivity.acquireIntent(context, "common_setting_activity");
    acquireIntent.addFlags(268435456);
    context.startActivity(acquireIntent);
  }

  public static ArrayList<Stock> getStocks(Context context) {
    // A non-empty string that is not a JSON array gives an empty list rather than null, so it
    // still counts as present in the checks below.
    ArrayList<Stock> dbStocks = getDbStocks(getInstance(context).getData());
    ArrayList<Stock> prefsStocks = parseStocks(StockPrefs.getString(context, KEY_FOCUS_STOCK, ""));
    // Storage wins when both lists exist but their toString output differs, or when prefs is
    // missing. Prefs is then overwritten and the storage list is returned; if storage is also
    // null, prefs is set to empty and null is returned. Example: storage [A, B] and prefs [B, A]
    // differ, so prefs becomes [A, B].
    if (dbStocks != null
        && prefsStocks != null
        && !TextUtils.equals(dbStocks.toString(), prefsStocks.toString())
        || (prefsStocks == null)) {
      saveStocks(context, dbStocks);
      return dbStocks;
    } else if (dbStocks != null || prefsStocks == null) {
      return prefsStocks;
    } else {
      // Storage is missing but prefs has stocks, so the prefs list is kept and handed to
      // StockDataManager to refresh its sort order and cache file.
      StockDataManager.getInstance(context).updateStocksSort(prefsStocks, 0, 0);
      StockDataManager.getInstance(context).updateCacheFile();
      return prefsStocks;
    }
  }

  public static ArrayList<Stock> getDbStocks(String jsonString) {
    return parseStocks(jsonString, true);
  }

  public static boolean saveStocks(Context context, ArrayList<Stock> list) {
    // The list is stored as JSON, and a null or empty list is stored as an empty string. The
    // method always returns true.
    StockPrefs.setString(context, KEY_FOCUS_STOCK, getStocksJsonString(list));
    return true;
  }

  private static String getStocksJsonString(List<Stock> list) {
    if (list == null || list.size() == 0) {
      return "";
    }
    JSONArray jSONArray = new JSONArray();
    // Each element's toString must parse as a JSON object. At the first one that does not, the
    // loop stops and the array holds only the elements added before it.
    try {
      int i = 0;
      while (i < list.size()) {
        jSONArray.put(new JSONObject(list.get(i).toString()));
        i++;
      }
    } catch (JSONException e) {
      PALog.e(TAG, "getStocksJsonString()", e);
    }
    return jSONArray.toString();
  }

  public static ArrayList<Stock> parseStocks(String jsonString) {
    return parseStocks(jsonString, false);
  }

  public static ArrayList<Stock> parseStocks(String jsonString, boolean db) {
    // Null or empty input gives null, and any other input gives a list, which is empty when the
    // text is not a JSON array. If a JSONException is thrown partway through, the stocks parsed so
    // far are kept.
    if (TextUtils.isEmpty(jsonString)) {
      return null;
    }
    ArrayList<Stock> stocks = new ArrayList<>();
    try {
      JSONArray jSONArray = new JSONArray(jsonString);
      for (int i = 0; i < jSONArray.length(); i++) {
        JSONObject jSONObject = jSONArray.getJSONObject(i);
        Stock stock = new Stock();
        // db selects the storage field names; otherwise the prefs names id and name are read.
        stock = !db ? parseStock(jSONObject.toString()) : parseDbStock(jSONObject.toString());
        if (stock != null) {
          stocks.add(stock);
        } else {
          PALog.d(TAG, "parseStock() return null");
        }
      }
    } catch (JSONException e) {
      PALog.e(TAG, "parseStocks()", e);
    }
    PALog.d(TAG, "parseStocks: " + stocks.toString());
    return stocks;
  }

  private static Stock parseStock(String json) {
    if (json == null || TextUtils.isEmpty(json)) {
      return null;
    }
    Stock stock = new Stock();
    try {
      JSONObject jSONObject = new JSONObject(json);
      // optString and optInt fill missing keys with an empty string and 0, so a stock is returned
      // even from an empty object.
      stock.setId(jSONObject.optString("id"));
      stock.setName(jSONObject.optString("name"));
      stock.setSymbol(jSONObject.optString("symbol"));
      stock.setPinyin(jSONObject.optString("pinyin"));
      stock.setMarket(jSONObject.optString("market"));
      stock.setHalted(jSONObject.optInt("halted"));
    } catch (JSONException e) {
      PALog.e(TAG, "parseStock()", e);
    }
    return stock;
  }

  private static Stock parseDbStock(String json) {
    if (json == null || TextUtils.isEmpty(json)) {
      return null;
    }
    Stock stock = new Stock();
    try {
      JSONObject jSONObject = new JSONObject(json);
      // Storage rows carry no separate id, so the symbol fills both id and symbol, and the name
      // comes from nameCN.
      stock.setId(jSONObject.optString("symbol"));
      stock.setName(jSONObject.optString("nameCN"));
      stock.setSymbol(jSONObject.optString("symbol"));
      stock.setPinyin(jSONObject.optString("pinyin"));
      stock.setMarket(jSONObject.optString("market"));
      stock.setHalted(jSONObject.optInt("halted"));
    } catch (JSONException e) {
      PALog.e(TAG, "parseStock()", e);
    }
    return stock;
  }

  public static String getStockInfosJsonString(List<StockInfo> list) {
    // Same rules as getStocksJsonString: an empty string for a null or empty list, and a partial
    // array if an element's toString is not JSON.
    if (list == null || list.size() == 0) {
      return "";
    }
    JSONArray jSONArray = new JSONArray();
    try {
      int i = 0;
      while (i < list.size()) {
        jSONArray.put(new JSONObject(list.get(i).toString()));
        i++;
      }
    } catch (JSONException e) {
      PALog.e(TAG, "getStocksJsonString()", e);
    }
    return jSONArray.toString();
  }

  public static ArrayList<StockInfo> getStockInfos(String json) {
    if (json == null || TextUtils.isEmpty(json)) {
      return null;
    }
    ArrayList<StockInfo> arrayList = new ArrayList<>();
    try {
      // Elements parsed before a JSONException stay in the list, and text that is not a JSON array
      // gives an empty list.
      JSONArray jSONArray = new JSONArray(json);
      for (int i = 0; i < jSONArray.length(); i++) {
        arrayList.add(parseStockInfo(jSONArray.getJSONObject(i)));
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return arrayList;
  }

  public static StockInfo getStockInfo(String json) {
    if (json == null || TextUtils.isEmpty(json)) {
      return null;
    }
    StockInfo stockInfo = new StockInfo();
    try {
      // Only the first element is read. An empty array or bad JSON throws, and then a StockInfo
      // with default fields is returned instead of null.
      return parseStockInfo(new JSONArray(json).getJSONObject(0));
    } catch (JSONException e) {
      e.printStackTrace();
      return stockInfo;
    }
  }

  public static ArrayList<String> getStocksId(String json) {
    if (json == null || TextUtils.isEmpty(json)) {
      return null;
    }
    ArrayList<String> arrayList = new ArrayList<>();
    try {
      JSONArray jSONArray = new JSONArray(json);
      for (int i = 0; i < jSONArray.length(); i++) {
        // Symbols come back in array order with duplicates kept. An element without a symbol key
        // adds an empty string.
        arrayList.add(parseStockInfo(jSONArray.getJSONObject(i)).getSymbol());
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return arrayList;
  }

  private static HashMap<String, StockInfo> parseStockInfosMap(String json) {
    if (json == null || TextUtils.isEmpty(json)) {
      return null;
    }
    HashMap<String, StockInfo> hashMap = new HashMap<>();
    try {
      JSONArray jSONArray = new JSONArray(json);
      for (int i = 0; i < jSONArray.length(); i++) {
        StockInfo parseStockInfo = parseStockInfo(jSONArray.getJSONObject(i));
        // Keyed by symbol, so a later entry with the same symbol replaces an earlier one.
        hashMap.put(parseStockInfo.getSymbol(), parseStockInfo);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return hashMap;
  }

  private static StockInfo parseStockInfo(JSONObject jSONObject) {
    // Missing keys take org.json defaults: an empty string for text fields, 0 for id and halted,
    // and NaN for latestPrice and change.
    StockInfo stockInfo = new StockInfo();
    stockInfo.setNameCN(jSONObject.optString("nameCN"));
    stockInfo.setExchange(jSONObject.optString("exchange"));
    stockInfo.setSymbol(jSONObject.optString("symbol"));
    stockInfo.setCurrency(jSONObject.optString("currency"));
    stockInfo.setId(jSONObject.optLong("id"));
    stockInfo.setMarket(jSONObject.optString("market"));
    stockInfo.setLatestPrice(jSONObject.optDouble("latestPrice"));
    stockInfo.setChange(jSONObject.optDouble("change"));
    stockInfo.setChangeRate(jSONObject.optString("changeRate"));
    stockInfo.setHalted(jSONObject.optInt("halted"));
    return stockInfo;
  }

  /**
   * The result follows the order of the symbol list. Symbols with no info are skipped, and
   * repeated symbols are added again. A null or empty json gives null.
   */
  public static ArrayList<StockInfo> getSortStockInfos(ArrayList<String> symbols, String json) {
    HashMap<String, StockInfo> parseStockInfosMap = parseStockInfosMap(json);
    if (parseStockInfosMap == null) {
      return null;
    }
    ArrayList<StockInfo> sortedInfos = new ArrayList<>();
    // symbols must not be null. Example: symbols [A, C, A] with json holding A and B gives [A, A],
    // and C is logged as missing.
    for (int i = 0; i < symbols.size(); i++) {
      String symbol = symbols.get(i);
      if (parseStockInfosMap.containsKey(symbol)) {
        PALog.d(TAG, "symbol:" + symbol);
        sortedInfos.add(parseStockInfosMap.get(symbol));
      } else {
        PALog.d(TAG, "sortStockInfos() not exist symbol:" + symbol);
      }
    }
    return sortedInfos;
  }
}
