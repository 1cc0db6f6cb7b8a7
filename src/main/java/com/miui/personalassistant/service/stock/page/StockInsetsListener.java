/*
 * Serves two separate callbacks for the stock page. As a window-insets listener it sets the view's
 * top padding to the system window top inset. As a Supplier it runs the stock data migration once
 * and reports success as a Boolean.
 */
package com.miui.personalassistant.service.stock.page;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.core.util.Supplier;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import app.stock.StockMigrationHelper;
import com.miui.personalassistant.service.entity.WidgetMeta;
import com.xiaomi.passport.ui.BaseActivity;

public final class StockInsetsListener implements Supplier, OnApplyWindowInsetsListener {

    public final Context context;

    public StockInsetsListener(Context context) {
        this.context = context;
    }

    @Override // androidx.core.view.OnApplyWindowInsetsListener
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        // Only the top padding is replaced, left, right and bottom keep their current values, and
        // the insets are returned as received.
        v.setPadding(v.getPaddingLeft(), insets.getSystemWindowInsetTop(), v.getPaddingRight(), v.getPaddingBottom());
        ((BaseActivity) this.context).getWindow().addFlags(134217728);
        return insets;
    }

    @Override // androidx.core.util.Supplier
    public Object get() {
        boolean migrated;
        Context context = this.context;
        try {
            // Any exception from the migration is logged and turned into false, so callers always
            // get a Boolean.
            migrated = StockMigrationHelper.migrateStockDataOnce(context, new WidgetMeta(Integer.MIN_VALUE, Integer.MIN_VALUE, 2, 3));
        } catch (Exception e) {
            Log.e("StockSettingFragment", "rear stock data migrated error", e);
            migrated = false;
        }
        return Boolean.valueOf(migrated);
    }
}
