/*
 * Dialog button handler that passes the stored view to the adapter's onDeleteClick.
 */
package app.stock.ui;

import android.content.DialogInterface;
import android.view.View;

import com.miui.personalassistant.service.stock.adapter.StockSettingAdapter;

public final class StockSettingClickListener implements DialogInterface.OnClickListener {
    public final StockSettingAdapter adapter;
    public final View view;

    public StockSettingClickListener(StockSettingAdapter stockSettingAdapter, View view) {
        this.adapter = stockSettingAdapter;
        this.view = view;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        adapter.onDeleteClick(view);
    }
}
