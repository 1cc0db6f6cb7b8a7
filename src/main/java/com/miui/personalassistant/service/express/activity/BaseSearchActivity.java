/*
 * Base activity for search screens: when onCtaAgree is called it passes the fragment from
 * getSearchFragment, with the android.R.id.content container id, to a fragment transaction, and
 * createContentView pads that container so it starts below the status bar.
 */
package com.miui.personalassistant.service.express.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.miui.personalassistant.service.base.BasicBusinessActivity;
import com.miui.personalassistant.util.StatusBarHelper;

import h.s.i_2;

/**
 * 搜索功能Activity
 */
public abstract class BaseSearchActivity extends BasicBusinessActivity {

    @Override
    public void onCtaAgree() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction beginTransaction = supportFragmentManager.a();
        i_2 searchFragment = getSearchFragment();
        beginTransaction.a(android.R.id.content, searchFragment, null);
        beginTransaction.a();
    }

    /**
     * Subclasses supply the fragment, and it is requested again on each onCtaAgree call.
     */
    public abstract i_2 getSearchFragment();

    @Override
    public void createContentView(@Nullable Bundle savedInstanceState) {
        // 设置沉浸状态栏
        View rootView = findViewById(android.R.id.content);
        // Only the top padding changes, set to the status bar height (a bar of 80 px gives a top
        // padding of 80); left, right and bottom keep their current values.
        rootView.setPadding(rootView.getPaddingLeft(), StatusBarHelper.getStatusBarHeight(this),
                rootView.getPaddingRight(), rootView.getPaddingBottom());
    }
}
