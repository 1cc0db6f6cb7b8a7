/*
 * Hosts the stock search fragment in the window content view and pads that view's top by the
 * status bar height, so the search UI starts below the status bar.
 */
package com.miui.personalassistant.stock.search;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.miui.personalassistant.util.StatusBarUtil;

import miuix.appcompat.app.AppCompatActivity;

public class SearchActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StockSearchFragment fragment = new StockSearchFragment();
        // After recreation the fragment manager restores the earlier fragment, so adding another
        // here would stack a second search UI.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
        View root = findViewById(android.R.id.content);
        root.setPadding(root.getPaddingLeft(), StatusBarUtil.getStatusBarHeight(this),
                root.getPaddingRight(), root.getPaddingBottom());
    }
}
