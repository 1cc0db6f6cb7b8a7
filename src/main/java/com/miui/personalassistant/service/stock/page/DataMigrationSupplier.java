/*
 * Gives blocking work to a background loader, and kind picks the job. Kind 0 treats the target as
 * a Context and runs a one-time stock data migration, returning a Boolean. Other kinds treat the
 * target as a GuideSignManager. They fetch the guide sign over the network, check it against the
 * stored copy and return an int status: 0 when a new sign was stored, 1 for an empty, invalid or
 * failed fetch, and 2 when the sign has not changed.
 */
package com.miui.personalassistant.service.stock.page;

import android.content.Context;
import android.util.Log;

import androidx.core.util.Supplier;

import com.google.gson.Gson;
import com.miui.personalassistant.homepage.header.GuideSign;
import com.miui.personalassistant.picker.util.RedPointHelper;
import com.miui.personalassistant.service.entity.WidgetMeta;
import com.miui.personalassistant.utils.DebugLog;

import app.homeheader.GuideSignApi;
import app.homeheader.GuideSignManager;
import prefs.DataStoreWriter;
import retrofit2.Response;
import network.ServiceLocator;
import app.stock.StockMigrationHelper;

public final class DataMigrationSupplier implements Supplier {

    public final int kind;

    public final Object target;

    public DataMigrationSupplier(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0: {
                Context context = (Context) this.target;
                boolean migrated = false;
                try {
                    // Any exception from the migration is logged and swallowed, so migrated stays
                    // false and the caller gets false instead of an exception.
                    migrated = StockMigrationHelper.migrateStockDataOnce(context, new WidgetMeta(Integer.MIN_VALUE, Integer.MIN_VALUE, 2, 3));
                } catch (Exception ex) {
                    boolean debug = DebugLog.debugEnabled;
                    Log.e("StockSettingFragment", "rear stock data migrated error", ex);
                }
                return migrated;
            }
            default: {
                GuideSignManager guideSignManager = (GuideSignManager) this.target;
                try {
                    // The API proxy is made on first use and cached on the manager, so later calls
                    // reuse it.
                    if (guideSignManager.guideSignApi == null) {
                        guideSignManager.guideSignApi = ServiceLocator.get(guideSignManager.context).create(GuideSignApi.class);
                    }
                    // Retrofit's execute() blocks until the response arrives, so this branch must
                    // not run on the main thread.
                    Response<GuideSign> response = guideSignManager.guideSignApi.fetchGuideSign().execute();
                    if (response.isSuccessful()) {
                        GuideSign guideSign = response.body();
                        if (guideSign == null) {
                            boolean debug = DebugLog.debugEnabled;
                            Log.i("GuidSignManager", "request body is null.");
                            return 1;
                        }
                        // The request time is saved as soon as a body arrives, before the sign is
                        // validated, so invalid and unchanged signs also update it.
                        DataStoreWriter.putLong("head_home_request_time", System.currentTimeMillis());
                        // For an invalid sign, any saved sign is loaded into memory and the stored
                        // JSON is then overwritten with null. This returns 1 whether or not a
                        // saved sign existed.
                        if (!guideSign.verify()) {
                            boolean debug = DebugLog.debugEnabled;
                            Log.i("GuidSignManager", "Invalid event.");
                            GuideSign savedSign = GuideSignManager.loadGuideSign();
                            if (savedSign != null) {
                                guideSignManager.guideSign = savedSign;
                                DataStoreWriter.putString("head_home_guide_sign", null);
                            }
                            return 1;
                        }
                        // When the red point should not show for this id, its per-id status flag
                        // is forced to false; processing then continues.
                        if (!RedPointHelper.shouldShowRedPoint(guideSign.id)) {
                            boolean debug = DebugLog.debugEnabled;
                            Log.i("GuidSignManager", "redPoint invalid");
                            DataStoreWriter.putBoolean("head_home_red_point_status" + guideSign.id, false);
                        }
                        GuideSign savedSign = GuideSignManager.loadGuideSign();
                        // A fetched sign equal to the saved one returns 2 without writing anything
                        // more.
                        if (guideSign.equals(savedSign)) {
                            return 2;
                        }
                        if (savedSign != null && !guideSign.equals(savedSign)) {
                            DataStoreWriter.putString("head_home_guide_sign", new Gson().toJson(guideSign, GuideSign.class));
                        }
                        // The new sign replaces the in-memory one and is saved as JSON under the
                        // same key that loadGuideSign reads.
                        guideSignManager.guideSign = guideSign;
                        DataStoreWriter.putString("head_home_guide_sign", new Gson().toJson(guideSign, GuideSign.class));
                        return 0;
                    }
                    // A response outside the 2xx range is logged with its message; this path
                    // returns 0.
                    String s = "request error : " + response.message();
                    boolean debug = DebugLog.debugEnabled;
                    Log.e("GuidSignManager", s);
                    return 0;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return 1;
                }
            }
        }
    }
}
