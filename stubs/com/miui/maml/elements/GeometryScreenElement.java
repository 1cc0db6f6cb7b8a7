// Stand-in for the MAML engine's GeometryScreenElement: an element that draws a shape with its
// paint; a subclass gives the path and draws it.
package com.miui.maml.elements;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.miui.maml.ScreenElementRoot;

import org.w3c.dom.Element;

public abstract class GeometryScreenElement extends AnimatedScreenElement {
    public enum DrawMode {
        SINGLE, STROKE_OUTER, STROKE_CENTER, FILL
    }

    protected Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GeometryScreenElement(Element ele, ScreenElementRoot root) {
        super(ele, root);
    }

    public abstract Path getPath();

    public abstract void onDraw(Canvas c, DrawMode drawMode);

    @Override
    public void doRender(Canvas c) {
        if (isVisible()) {
            onDraw(c, DrawMode.SINGLE);
        }
    }
}
