/*
 * Draws a list row with a solid vertical bar along its left edge and a faint tint of the same
 * color behind its children. setBarColor takes one color and uses it for both: the bar paint at
 * full strength and the background at alpha 0.15.
 */
package com.miui.home.launcher.assistant.transition.service.agenda.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.miui.internal.R;
import com.miui.personalassistant.util.DisplayUtil;

public class AgendaCardItemView extends LinearLayout {
    private Paint mPaint;

    public AgendaCardItemView(Context context) {
        this(context,null);
    }

    public AgendaCardItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AgendaCardItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public void setBarColor(@ColorInt int color){
        // Until this is called, the Paint keeps its default black color, so the bar is drawn
        // black.
        mPaint.setColor(color);
        setBackgroundColor(DisplayUtil.getColorWithAlpha(0.15f,color));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The bar is drawn after the children, so it sits on top of anything in that strip. Its
        // width is the R.dimen.dp_5 dimension and its height follows the current view height.
        canvas.drawRect(0,0,getResources().getDimensionPixelSize(R.dimen.dp_5),getHeight(),mPaint);
    }
}
