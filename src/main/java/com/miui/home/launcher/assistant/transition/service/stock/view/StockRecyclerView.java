/*
 * A plain RecyclerView subclass that only forwards the three standard view constructors, adding no
 * behavior; the AttributeSet constructors let layout XML inflate it by class name.
 */
package com.miui.home.launcher.assistant.transition.service.stock.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class StockRecyclerView extends RecyclerView {
    public StockRecyclerView(@NonNull Context context) {
        super(context);
    }

    public StockRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StockRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
