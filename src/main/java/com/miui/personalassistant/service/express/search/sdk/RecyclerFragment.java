/*
 * Turns a RecommendationFragment into a thin shell that forwards view creation, lifecycle calls,
 * data and titles to one ListDelegate. attachBaseDelegate must run before any of these calls,
 * since each forwards to the delegate field.
 */
package com.miui.personalassistant.service.express.search.sdk;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import miuix.search.RecommendationFragment;

abstract class RecyclerFragment extends RecommendationFragment
{
    private ListDelegate mDelegate;

    public void attachBaseDelegate(ListDelegate delegate)
    {
        mDelegate = delegate;
    }

    public void attachDataSet(SimpleList list)
    {
        mDelegate.attachDataSet(list);
    }

    public void detachDataSet()
    {
        mDelegate.detachDataSet();
    }

    @Override
    public void onAttach(@NonNull Context context)
    {
        // The delegate keeps this context to build its adapter and layout manager.
        super.onAttach(context);
        mDelegate.onAttach(context);
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return mDelegate.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView()
    {
        // Super runs first, then the delegate drops its view references.
        super.onDestroyView();
        mDelegate.onDestroyView();
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        // Super runs first, then the delegate binds its header and list from this view and applies
        // any pending data and title.
        super.onViewCreated(view, savedInstanceState);
        mDelegate.onViewCreated(view, savedInstanceState);
    }

    /**
     * Titles set before the view exists are held by the delegate and applied in onViewCreated.
     */
    public void setGroupTitle(int titleId)
    {
        mDelegate.setGroupTitle(titleId);
    }

    public void setGroupTitle(CharSequence title)
    {
        mDelegate.setGroupTitle(title);
    }
}
