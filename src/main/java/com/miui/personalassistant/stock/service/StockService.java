/*
 * Keeps a stored, JSON-serialized list of stock quotes in step with the list of stock ids sent by
 * intent, and with the order the user sets. A batch request saves the id list and starts
 * requestServer. That task fetches quotes for ids with no cached quote on a background thread,
 * then, while holding the service's lock, drops quotes no longer requested and appends the fetched
 * ones. A sort request moves one stored quote to a new position while holding the same lock. Each
 * path that writes the list saves it, broadcasts a screen update and stops the service.
 */
package com.miui.personalassistant.stock.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.stock.model.StockInfo;
import com.miui.personalassistant.stock.request.StockRequestHelper;
import com.miui.personalassistant.stock.utils.StockUtils;
import com.miui.personalassistant.util.ThreadDispatcher;
import com.miui.personalassistant.util.Util;

import java.util.ArrayList;
import java.util.List;

public class StockService extends Service {

    /**
     * These action and extra strings are the same literals StockDataManager puts into the intents
     * it sends to this service.
     */
    public static final String BATCH_REQUEST_ACTION = "com.miui.stock.action.batch_request";
    public static final String UPDATE_CACHE_SORT_ACTION = "com.miui.stock.action.update_cache_sort";
    public static final String KEY_SORT_FROM = "key_sort_from";
    public static final String KEY_SORT_TO = "key_sort_to";
    public static final String KEY_STOCK_IDS = "key_stock_ids";
    private static final String TAG = "StockService";
    /**
     * Holds the most recent id list received. requestServer copies this reference when it is
     * called, so a later intent that replaces the field does not change a task that is already
     * queued.
     */
    private ArrayList<String> mIds = new ArrayList<>();

    @Override
    public int onStartCommand(Intent intent, int flag, int startId) {
        // A null intent has no action to handle, so the service only runs the base behaviour.
        if (intent == null) {
            return super.onStartCommand(intent, flag, startId);
        }
        String action = intent.getAction();
        if (BATCH_REQUEST_ACTION.equals(action)) {
            if (intent.hasExtra(KEY_STOCK_IDS)) {
                // The id list replaces the previous one wholesale. requestServer reads this field
                // when its background task is posted.
                mIds = intent.getStringArrayListExtra(KEY_STOCK_IDS);
                requestServer();
            }
        } else if (UPDATE_CACHE_SORT_ACTION.equals(action) && intent.hasExtra(KEY_SORT_FROM)
                && intent.hasExtra(KEY_SORT_TO)) {
            // The -1 defaults fail the range check in updateStockData, so a bad value moves
            // nothing.
            updateStockData(intent.getIntExtra(KEY_SORT_FROM, -1), intent.getIntExtra(KEY_SORT_TO, -1));
        }
        return super.onStartCommand(intent, flag, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Moves the quote at from to index to and shifts the quotes in between by one. For example,
     * [A,B,C,D] with from=3, to=1 gives [A,D,B,C], and from=0, to=2 gives [B,C,A,D]. It locks this
     * service, the same monitor requestServer's write holds, so a sort and a batch rewrite never
     * interleave their read, change and save of the stored list.
     */
    private void updateStockData(int from, int to) {
        synchronized (this) {
            String data = StockUtils.getInstance(getApplicationContext()).getData();
            if (!TextUtils.isEmpty(data)) {
                ArrayList<StockInfo> quotes = StockUtils.getStockInfos(data);
                if (quotes == null) {
                    stopSelf();
                    return;
                }
                // An index outside the parsed list leaves the stored data untouched.
                if (!(from < 0 || from >= quotes.size() ||
                        to < 0 || to >= quotes.size())) {
                    int i;
                    if (from > to) {
                        StockInfo q = quotes.get(from);
                        for (i = from; i > to; i--) {
                            quotes.set(i, quotes.get(i - 1));
                        }
                        quotes.set(to, q);
                    } else {
                        StockInfo q2 = quotes.get(from);
                        for (i = from; i < to; i++) {
                            quotes.set(i, quotes.get(i + 1));
                        }
                        quotes.set(to, q2);
                    }
                    // The reordered list is serialized back to the store, and the broadcast makes
                    // the screen read it again.
                    StockUtils.getInstance(getApplicationContext()).saveStockListToDb(StockUtils.getStockInfosJsonString(quotes));
                    Util.sendUpdateScreenBroadcast(getApplicationContext());
                    stopSelf();
                }
            }
        }
    }

    /**
     * Returns the index of the first entry equal to stockId, compared with TextUtils.equals so
     * null matches null. Returns -1 for a null or empty list, or when there is no match.
     */
    private int inArray(String stockId, ArrayList<String> stockIds) {
        if (stockIds != null && stockIds.size() != 0) {
            for (int i = 0; i < stockIds.size(); i++) {
                if (TextUtils.equals(stockId, stockIds.get(i))) {
                    return i;
                }
            }
        }
        return -1;
    }

    private void requestServer() {
        final ArrayList<String> ids = mIds;
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                PALog.i(StockService.TAG, "requestServer");
                try {
                    // Quotes are fetched before the lock is taken, so a sort request, which waits
                    // for the lock on the main thread, never waits for the network.
                    ArrayList<StockInfo> fetchedQuotes = null;
                    if (ids != null && ids.size() > 0) {
                        // Example: ids [A,B,C] with cached symbols A and C leaves [B].
                        // remove(Object) drops one occurrence per cached quote, so an id listed
                        // twice keeps one copy.
                        ArrayList<String> missingIds = new ArrayList<>(ids);
                        ArrayList<StockInfo> cachedQuotes = StockUtils.getStockInfos(StockUtils.getInstance(StockService.this.getApplicationContext()).getData());
                        if (cachedQuotes != null) {
                            for (StockInfo quote : cachedQuotes) {
                                missingIds.remove(quote.getSymbol());
                            }
                        }
                        // When every id already has a cached quote, no network request is made and
                        // fetchedQuotes stays null.
                        if (missingIds.size() > 0) {
                            fetchedQuotes = StockUtils.getStockInfos(StockRequestHelper.requestInfo(StockService.this.getApplicationContext(), missingIds));
                        }
                    }
                    synchronized (StockService.this) {
                    // The store is read again here, because a sort may have rewritten it between
                    // the first read and taking the lock.
                    ArrayList<StockInfo> localQuotes = StockUtils.getStockInfos(StockUtils.getInstance(StockService.this.getApplicationContext()).getData());
                    int len;

                    // An empty or null id list empties the quotes, so the save below writes an
                    // empty string.
                    if (ids == null || ids.size() <= 0) {
                        if (localQuotes != null && localQuotes.size() > 0) {
                            localQuotes.clear();
                        }
                    } else {
                        int i;
                        if (localQuotes != null) {
                            len = localQuotes.size();
                        } else {
                            len = 0;
                        }
                        PALog.i(StockService.TAG, "len=" + len + ", mIds.size=" + ids.size());
                        ArrayList<String> cachedIds = new ArrayList<>();
                        // Drop cached quotes whose symbol is no longer requested
                        if (localQuotes != null) {
                            for (i = 0; i < localQuotes.size(); i++) {
                                if (StockService.this.inArray(localQuotes.get(i).getSymbol(), ids) == -1) {
                                    localQuotes.remove(i);
                                    // Steps back one index because remove shifts the next quote
                                    // into position i.
                                    i--;
                                } else {
                                    cachedIds.add(localQuotes.get(i).getSymbol());
                                }
                            }
                        }
                        // newIds keeps the order of ids and holds every requested id that has no
                        // kept cached quote.
                        List<String> newIds = new ArrayList<>();
                        for (String id : ids) {
                            if (StockService.this.inArray(id, cachedIds) == -1) {
                                newIds.add(id);
                            }
                        }
                        // Add the fetched quotes of the requested ids that still have no cached quote
                        if (newIds.size() > 0 && fetchedQuotes != null) {
                            ArrayList<StockInfo> addQuotes = new ArrayList<>();
                            for (StockInfo quote : fetchedQuotes) {
                                // Fetched quotes whose symbol is not in newIds are ignored. For
                                // example, if ids are [A,B], A is cached and the fetch returns A
                                // and B, only B is appended.
                                if (newIds.contains(quote.getSymbol())) {
                                    addQuotes.add(quote);
                                }
                            }
                            PALog.i(StockService.TAG, "addData size: " + addQuotes.size());
                            // An empty fetch keeps the local quotes as they are. When there were
                            // none, the fetched quotes are used as the new list.
                            if (localQuotes != null && addQuotes.size() > 0) {
                                localQuotes.addAll(addQuotes);
                            } else if (localQuotes == null) {
                                localQuotes = addQuotes;
                            }
                        }
                    }
                    // An empty result is stored as an empty string, which updateStockData's
                    // isEmpty check treats as no data.
                    if (localQuotes == null || localQuotes.size() <= 0) {
                        PALog.i(StockService.TAG, "clear stock info in db.");
                        StockUtils.getInstance(StockService.this.getApplicationContext()).saveStockListToDb("");
                    } else {
                        StockUtils.getInstance(StockService.this.getApplicationContext()).saveStockListToDb(StockUtils.getStockInfosJsonString(localQuotes));
                    }
                    Util.sendUpdateScreenBroadcast(StockService.this.getApplicationContext());
                    StockService.this.stopSelf();
                    }
                } catch (Exception e) {
                    // Any exception, a failed network request included, stops the service without
                    // writing the list or broadcasting.
                    e.printStackTrace();
                    StockService.this.stopSelf();
                }
            }
        });
    }
}
