/*
 * Shows the mutable history list as a fragment whose item clicks go to a listener set by the
 * caller.
 */
package com.miui.personalassistant.service.express.search.sdk;

public class MutableListFragment extends RecyclerFragment
{
    private Impl mImpl = new Impl();

    private OnItemClickListener mItemClickListener;

    public MutableListFragment()
    {
        // The delegate is attached in the constructor, before any lifecycle call forwards to it.
        attachBaseDelegate(mImpl);
    }

    public void setItemClickListener(OnItemClickListener listener)
    {
        mItemClickListener = listener;
    }

    public interface OnItemClickListener
    {
        void onItemClick(Object item);
    }

    public class Impl extends MutableListDelegate
    {
        @Override
        public void onItemClick(Object data)
        {
            if (mItemClickListener != null)
            {
                mItemClickListener.onItemClick(data);
            }
            else
            {
                // Without a listener the item must be a CharSequence, or the cast throws
                // ClassCastException; it is then passed to notifyInputUpdate.
                notifyInputUpdate((CharSequence) data);
            }
        }
    }
}
