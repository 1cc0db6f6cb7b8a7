/*
 * Works out whether any app from a bundled list is installed, and caches the answer. The
 * singleton's constructor reads the list line by line from a raw resource, then checks the entries
 * in order until one is installed. isStockAppInstalled only returns the cached flag. Calling init
 * again rereads the file, appends the lines to the same list and recomputes the flag.
 */
package com.miui.personalassistant.stock;

import android.content.Context;

import com.miui.internal.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.IOUtils;
import com.miui.personalassistant.util.Utils;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class StockAppInstallChecker {
    private static final String TAG = "StockAppInstallChecker";

    private static volatile StockAppInstallChecker sInstance;
    private boolean mIsStockAppInstalled;
    private List<String> mAppList;

    private StockAppInstallChecker(Context context) {
        mAppList = new ArrayList<>();
        init(context);
    }

    /**
     * Double-checked locking on the volatile field builds the instance once; the context passed on
     * any later call is ignored.
     */
    public static StockAppInstallChecker getInstance(Context context) {
        if (StockAppInstallChecker.sInstance == null) {
            synchronized (StockAppInstallChecker.class) {
                if (StockAppInstallChecker.sInstance == null) {
                    StockAppInstallChecker.sInstance = new StockAppInstallChecker(context);
                }
            }
        }
        return StockAppInstallChecker.sInstance;
    }

    public void init(Context context) {
        readAppList(context);
        // The list must be read first, because the check walks it.
        mIsStockAppInstalled = checkStockAppInstalled(context);
    }

    private void readAppList(Context context) {
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;

        try {
            inputStream = context.getResources().openRawResource(R.raw.stock_app_list);
            inputStreamReader = new InputStreamReader(inputStream);
            bufferedReader = new BufferedReader(inputStreamReader);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // Every line, including blank ones, is passed to the install check as it stands.
                mAppList.add(line);
            }
        } catch (FileNotFoundException e) {
            PALog.e(TAG, "FileNotFoundException", e);
        } catch (IOException e) {
            PALog.e(TAG, "IOException", e);
        } finally {
            IOUtils.closeQuietly(inputStream);
            IOUtils.closeQuietly(inputStreamReader);
            IOUtils.closeQuietly(bufferedReader);
        }
    }

    private boolean checkStockAppInstalled(Context context) {
        if (mAppList == null || mAppList.isEmpty()) {
            return false;
        }
        // Stops at the first installed entry; an empty or unread list yields false.
        for (String app : mAppList) {
            if (Utils.isInstalled(context, app)) {
                return true;
            }
        }
        return false;
    }

    public boolean isStockAppInstalled() {
        return mIsStockAppInstalled;
    }
}
