package com.miui.personalassistant.utils;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.s0;

import java.util.WeakHashMap;

public final class WindowInsetsGroupListener implements OnApplyWindowInsetsListener {
    public final ViewGroup viewGroup;

    public WindowInsetsGroupListener(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        WeakHashMap<View, s0> weakHashMap = ViewCompat.a;
        WindowInsetsCompat rootInsets = ViewCompat.j_2.a(view);
        if (rootInsets != null) {
            // system bars and display cutout
            g0.b_2 systemInsets = rootInsets.a.g(135);
            ViewGroup viewGroup = this.viewGroup;
            if (viewGroup != null) {
                viewGroup.setClipToPadding(false);
                viewGroup.setPadding(viewGroup.getPaddingLeft(), viewGroup.getPaddingTop(), viewGroup.getPaddingRight(), systemInsets.d);
                return insets;
            }
        }
        return insets;
    }
}
