/*
 * Drives a titled list view for a fragment: it holds the data provider, builds a fresh adapter
 * through the subclass whenever the provider instance changes, and wires the header label and
 * recycler view found in the inflated layout. Provider and title can both be set before the view
 * exists; onViewCreated then applies them, and onDestroyView drops the view references so later
 * changes wait for the next view.
 */
package com.miui.personalassistant.service.express.search.sdk;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.personalassistant.R;

import androidx.recyclerview.widget.DefaultItemAnimator;

abstract class ListDelegate<Holder extends RecyclerView.ViewHolder>
{
    /**
     * Title waiting for the header view; only the latest pending one is kept, and it is cleared
     * once applied in onViewCreated.
     */
    private TitleHolder mTitle;

    Context mContext;
    TextView mGroupHeader;

    SimpleList mProvider;

    miuix.recyclerview.widget.RecyclerView mRecyclerView;

    /**
     * Applies a title to the header: consume returns false while no header exists so the caller
     * can defer it, and an empty title hides the header instead of setting text, which still
     * returns true.
     */
    public abstract class TitleHolder
    {
        public final boolean consume()
        {
            if (mGroupHeader != null)
            {
                if (isEmpty())
                {
                    mGroupHeader.setVisibility(View.GONE);
                }
                else
                {
                    mGroupHeader.setVisibility(View.VISIBLE);
                    onConsume();
                }
                return true;
            }
            return false;
        }

        public abstract boolean isEmpty();

        public abstract void onConsume();
    }

    /**
     * A new adapter is built on each call rather than reused, so the subclass sees the current
     * provider; without a recycler view this does nothing and onViewCreated repeats the call
     * later.
     */
    private void onDataSetChanged()
    {
        if (mRecyclerView != null)
        {
            if (mProvider != null)
            {
                mRecyclerView.setAdapter(onCreateAdapter(mProvider));
            }
            else
            {
                // when provider is null, detach it
                mRecyclerView.setAdapter(null);
            }
        }
    }

    /**
     * Only a different provider instance triggers a rebuild; passing the same list again after
     * changing its contents keeps the old adapter.
     */
    public void attachDataSet(SimpleList provider)
    {
        if (mProvider != provider)
        {
            mProvider = provider;
            onDataSetChanged();
        }
    }

    /**
     * Does nothing when no provider is set; otherwise the recycler view loses its adapter.
     */
    public void detachDataSet()
    {
        if (mProvider != null)
        {
            mProvider = null;
            onDataSetChanged();
        }
    }

    public void onAttach(Context context)
    {
        mContext = context;
    }

    public abstract RecyclerView.Adapter<Holder> onCreateAdapter(SimpleList provider);

    @NonNull
    public abstract View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    public abstract RecyclerView.LayoutManager onCreateLayoutManager();

    /**
     * After this, onDataSetChanged does nothing and setGroupTitle defers titles until the next
     * onViewCreated.
     */
    public void onDestroyView()
    {
        mRecyclerView = null;
        mGroupHeader = null;
    }

    public abstract void onItemClick(Object data);

    /**
     * The layout must contain a view with id label and a list with the platform list id, the
     * latter used as a miuix RecyclerView.
     */
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        mGroupHeader = view.findViewById(R.id.label);
        mRecyclerView = view.findViewById(android.R.id.list);
        // Layout manager and animator are set before onDataSetChanged installs the adapter, and
        // the pending title is applied only after the header has been found.
        mRecyclerView.setLayoutManager(onCreateLayoutManager());
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        onDataSetChanged();
        if (mTitle != null)
        {
            mTitle.consume();
            mTitle = null;
        }
    }

    /**
     * A titleId of 0 counts as empty, so setGroupTitle(0) hides the header instead of setting
     * text.
     */
    public void setGroupTitle(final int titleId)
    {
        TitleHolder titleHolder = new TitleHolder()
        {
            @Override
            public boolean isEmpty()
            {
                return titleId == 0;
            }

            @Override
            public void onConsume()
            {
                mGroupHeader.setText(titleId);
            }
        };
        // register title to title holder and try to apply it
        setGroupTitle(titleHolder);
    }

    /**
     * Null or empty text hides the header, since TextUtils.isEmpty treats both as empty.
     */
    public void setGroupTitle(final CharSequence title)
    {
        TitleHolder titleHolder = new TitleHolder()
        {
            @Override
            public boolean isEmpty()
            {
                return TextUtils.isEmpty(title);
            }

            @Override
            public void onConsume()
            {
                mGroupHeader.setText(title);
            }
        };
        setGroupTitle(titleHolder);
    }

    private void setGroupTitle(TitleHolder title)
    {
        if (!title.consume())
        {
            // swap title holder, and attach it when view created
            mTitle = title;
        }
    }
}
