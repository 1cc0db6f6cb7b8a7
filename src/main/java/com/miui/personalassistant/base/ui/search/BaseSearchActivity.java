/*
 * Search activity that pads the content area below the status bar and hosts the subclass's search
 * fragment in it.
 */
package com.miui.personalassistant.base.ui.search;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.miui.personalassistant.base.ui.BaseMiuiXActivity;
import com.miui.personalassistant.util.StatusBarUtil;

import miuix.search.SearchFragment;

/***
 * 带搜索的Activity,只需提供getSearchFragment.
 */
public abstract class BaseSearchActivity extends BaseMiuiXActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = findViewById(android.R.id.content);
        int paddingLeft = view.getPaddingLeft();
        // Only the top padding changes, set to the status bar height so content starts below it;
        // the other sides keep their values.
        int paddingTop = StatusBarUtil.getStatusBarHeight(this);
        int paddingRight = view.getPaddingRight();
        int paddingBottom = view.getPaddingBottom();

        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        // On recreation the fragment manager restores the earlier fragment, so adding it again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, getSearchFragment())
                    .commit();
        }
    }

    protected abstract SearchFragment getSearchFragment();
}
