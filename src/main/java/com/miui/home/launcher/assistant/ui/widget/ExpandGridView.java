/*
 * A GridView that measures itself at the full height of all its rows, not a height-limited
 * scrolling viewport, and records that height in its layout params.
 */
package com.miui.home.launcher.assistant.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

public class ExpandGridView extends GridView {

	public ExpandGridView(Context context) {
		super(context);
	}

	public ExpandGridView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public ExpandGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {


        // A very large AT_MOST height bound lets the grid take as much height as its rows need.
        int expandSpec = MeasureSpec.makeMeasureSpec(
                0x00FFFFFF, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);

        ViewGroup.LayoutParams params = getLayoutParams();
        // The parent then reads the full content height from the params.
        params.height = getMeasuredHeight();
		//ExpandGridView set focusable to false
		setFocusable(false);

	}

}
