/*
 * A FrameLayout base that clips everything it draws, children included, to a rounded rectangle the
 * size of the view, and leaves the level display to subclasses through setValue and reset. The
 * clip path is rebuilt on every size change from the new bounds and a dimension resource, so it
 * stays empty until the first onSizeChanged. The end, register and unregister hooks do nothing
 * here and exist for subclasses to override.
 */
package com.miui.home.launcher.assistant.transition.service.personalmanage.usagetime.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.internal.R;

public abstract class CleanView extends FrameLayout {

    private RectF mRectF = new RectF();
    private float mCornerRadius;
    private final Path mCornerPath = new Path();

    public CleanView(@NonNull Context context) {
        super(context);
    }

    public CleanView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CleanView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void setValue(float value);

    public abstract void reset();

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bounds start at the origin because the canvas in draw is already translated to this
        // view's own coordinates.
        mRectF = new RectF(0, 0, w, h);
        // The radius is reread on each size change, so resetPath always sees the current bounds
        // and radius together.
        mCornerRadius = getResources().getDimensionPixelSize(R.dimen.dp_20) ;
        resetPath();
    }

    @Override
    public void draw(Canvas canvas) {
        // Saving and restoring to the returned count keeps the rounded clip from applying to
        // whatever the parent draws after this view.
        int count = canvas.save();
        canvas.clipPath(mCornerPath);
        super.draw(canvas);
        canvas.restoreToCount(count);
    }

    private  void  resetPath(){
        mCornerPath.reset();
        mCornerPath.addRoundRect(mRectF,mCornerRadius,mCornerRadius, Path.Direction.CW);
        mCornerPath.close();
    }

    public void end(){}

    public void register(){

    }

    public void unregister(){

    }
}
