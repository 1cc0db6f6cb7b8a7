/*
 * Empty-state page for the search recommendation area; subclasses override getImgRes and getTxtRes
 * to swap in their own image and text resources.
 */
package com.miui.personalassistant.base.ui.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.personalassistant.base.R;

import miuix.search.RecommendationFragment;

public class EmptyViewFragment extends RecommendationFragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.base_fragment_empty, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView icon = view.findViewById(R.id.icon);
        TextView txt = view.findViewById(R.id.txt);

        // -1 means no override, so the layout's own image and text stay as inflated.
        if (getImgRes() != -1) {
            icon.setImageResource(getImgRes());
        }

        if (getTxtRes() != -1) {
            txt.setText(getTxtRes());
        }
    }

    /**
     * Return a drawable resource id to replace the icon; the default -1 keeps it.
     */
    protected int getImgRes() {
        return -1;
    }

    /**
     * Return a string resource id for the message; -1 keeps the layout's text.
     */
    protected int getTxtRes() {
        return -1;
    }
}
