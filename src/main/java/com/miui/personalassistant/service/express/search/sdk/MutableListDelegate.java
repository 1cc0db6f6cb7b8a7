/*
 * Specializes the list delegate for an editable history list: MutableListAdapter builds the rows
 * in a vertical LinearLayoutManager, and one shared click listener is set on each row's content,
 * its delete button and the footer as they attach. Clicks either select an item, delete one, or
 * clear all. Deleting the last item or pressing the footer plays a Folme hide animation on the
 * root view and empties the provider only when that animation completes.
 */
package com.miui.personalassistant.service.express.search.sdk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.personalassistant.R;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.listener.TransitionListener;

abstract class MutableListDelegate extends ListDelegate<MutableListItem>
{
    /**
     * Root from onCreateView; the hide animation runs on it, so clearing does nothing until the
     * view is inflated.
     */
    View rootView;

    @Override
    public RecyclerView.Adapter<MutableListItem> onCreateAdapter(SimpleList provider)
    {
        return new MutableListAdapter(mContext, provider);
    }

    @Override
    public RecyclerView.LayoutManager onCreateLayoutManager()
    {
        return new LinearLayoutManager(mContext);
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.search_simple_list_layout, container, false);
        // The root starts hidden without animation when there is nothing to show, so an empty
        // history takes no space at first.
        if (mProvider == null || mProvider.size() == 0)
        {
            Folme.useAt(rootView).visible().setHide();
        }
        else
        {
            Folme.useAt(rootView).visible().setShow();
        }
        return rootView;
    }

    /**
     * The provider is cleared in the animation's completion callback, so the rows stay visible
     * while the view fades out.
     */
    private void DataSetCleared()
    {
        if (rootView != null)
        {
            Folme.useAt(rootView).visible().hide(new AnimConfig().addListeners(new TransitionListener()
            {
                @Override
                public void onComplete(Object toTag) {
                    mProvider.clear();
                }
            }));
        }
    }

    public void onDataSetCleared()
    {
        DataSetCleared();
    }

    /**
     * The adapter position equals the list index because the footer comes last; removing index 2
     * of 3 leaves 2 items and keeps the list shown, while removing the only item starts the hide.
     */
    public void onItemDeleted(int position)
    {
        mProvider.remove(position);
        mRecyclerView.getAdapter().notifyItemRemoved(position);
        if (mProvider.size() == 0)
        {
            DataSetCleared();
        }
    }

    private View.OnClickListener mItemClickListener = (View v) ->
    {
        // walk up to the direct child of the recycler view
        View itemView = v;
        while (itemView.getParent() != mRecyclerView)
        {
            itemView = (View) itemView.getParent();
        }
        // The loop assumes v lies inside the recycler view; the holder of that direct child tells
        // which row and view type was clicked.
        MutableListItem listItem = (MutableListItem)mRecyclerView.getChildViewHolder(itemView);
        // The content view is the row itself, so a click on the row body selects the item while a
        // click on its delete button deletes it.
        if (v == listItem.content && listItem.getItemViewType() == MutableListAdapter.NORMAL_VIEW)
        {
            int position = listItem.getAdapterPosition();
            // NO_POSITION occurs when the holder has no current adapter position, for example
            // while a layout update is pending, and the click is then ignored.
            if (position != RecyclerView.NO_POSITION)
            {
                onItemClick(mProvider.get(position));
            }
        }
        else if (v == listItem.delete && listItem.getItemViewType() == MutableListAdapter.NORMAL_VIEW)
        {
            int position = listItem.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION)
            {
                onItemDeleted(position);
            }
        }
        else if (listItem.getItemViewType() == MutableListAdapter.FOOT_VIEW)
        {
            onDataSetCleared();
        }
    };

    /**
     * Listeners are set as rows attach, so recycled holders get them too; only normal rows have a
     * delete button.
     */
    private RecyclerView.OnChildAttachStateChangeListener mItemAttachStateWatcher = new RecyclerView.OnChildAttachStateChangeListener()
    {
        @Override
        public void onChildViewAttachedToWindow(@NonNull View view)
        {
            MutableListItem itemHolder = (MutableListItem)mRecyclerView.getChildViewHolder(view);
            itemHolder.content.setOnClickListener(mItemClickListener);
            if (itemHolder.getItemViewType() == MutableListAdapter.NORMAL_VIEW)
            {
                itemHolder.delete.setOnClickListener(mItemClickListener);
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(@NonNull View view)
        {
            if (mRecyclerView != null)
            {
                MutableListItem itemHolder = (MutableListItem) mRecyclerView.getChildViewHolder(view);
                itemHolder.content.setOnClickListener(mItemClickListener);
                if (itemHolder.getItemViewType() == MutableListAdapter.NORMAL_VIEW)
                {
                    itemHolder.delete.setOnClickListener(mItemClickListener);
                }
            }
        }
    };

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Added after super so that mRecyclerView is already set.
        mRecyclerView.addOnChildAttachStateChangeListener(mItemAttachStateWatcher);
    }
}
