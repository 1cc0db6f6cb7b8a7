/*
 * Custom RelativeLayout for one widget cell in the picker. All three constructors pass straight to
 * RelativeLayout, and the two-argument one is the one used when the view is inflated from XML.
 */
package com.miui.personalassistant.picker.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miui.personalassistant.R;

public class WidgetCellView extends RelativeLayout {
    public WidgetCellView(Context context) {
        super(context);
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        TextView textView = (TextView) findViewById(R.id.item_title);
        ImageView imageView = (ImageView) findViewById(R.id.item_preview);
        TextView textView2 = (TextView) findViewById(R.id.item_span);
        ImageView imageView2 = (ImageView) findViewById(R.id.item_badge);
    }

    public void setPreview(boolean isPreview) {
    }

    public WidgetCellView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public WidgetCellView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }
}
