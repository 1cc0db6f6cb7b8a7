/*
 * Holds the views of one history row or of the footer, chosen by view type, and adds Folme touch
 * feedback to them.
 */
package com.miui.personalassistant.service.express.search.sdk;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.personalassistant.R;

import miuix.animation.Folme;

class MutableListItem extends RecyclerView.ViewHolder
{
    TextView leftText;

    TextView rightText;

    View content;

    View delete;

    public MutableListItem(View itemView, int viewType)
    {
        super(itemView);
        // Normal rows bind both texts and the delete button; the row itself is the content view
        // that receives clicks.
        if (viewType == MutableListAdapter.NORMAL_VIEW)
        {
            leftText = itemView.findViewById(android.R.id.text1);
            rightText = itemView.findViewById(android.R.id.text2);
            content = itemView;
            delete = itemView.findViewById(R.id.delete);
            // Touch feedback keeps the scale at 1.0 so the row does not shrink, and only adds a
            // background tint.
            Folme.useAt(content).touch().setScale(1.0f).setBackgroundColor(0.08f, 0.0f, 0.0f, 0.0f).handleTouchOf(content);
            Folme.useAt(delete).touch().handleTouchOf(delete);
        }
        else if (viewType == MutableListAdapter.FOOT_VIEW)
        {
            leftText = itemView.findViewById(android.R.id.title);
            content = itemView;
            Folme.useAt(content).touch().setScale(1.0f).setBackgroundColor(0.08f, 0.0f, 0.0f, 0.0f).handleTouchOf(content);
        }
    }

    public void setLeftText(CharSequence text)
    {
        leftText.setText(text);
    }

    public void setRightText(CharSequence text)
    {
        rightText.setText(text);
    }
}
