// Stand-in for the MAML engine's AnimatedScreenElement: an element with a place and size (its
// x, y, w, h and alpha attributes, read as expressions); the engine's animations are not rebuilt.
package com.miui.maml.elements;

import com.miui.maml.ScreenElementRoot;
import com.miui.maml.data.Expression;

import org.w3c.dom.Element;

public abstract class AnimatedScreenElement extends ScreenElement {
    private Expression mX;
    private Expression mY;
    private Expression mWidth;
    private Expression mHeight;
    private Expression mAlpha;

    public AnimatedScreenElement(Element ele, ScreenElementRoot root) {
        super(ele, root);
        if (ele != null && root != null) {
            mX = Expression.build(getVariables(), ele.getAttribute("x"));
            mY = Expression.build(getVariables(), ele.getAttribute("y"));
            mWidth = Expression.build(getVariables(), ele.getAttribute("w"));
            mHeight = Expression.build(getVariables(), ele.getAttribute("h"));
            mAlpha = Expression.build(getVariables(), ele.getAttribute("alpha"));
        }
    }

    private float scaled(Expression exp) {
        return exp != null ? (float) (exp.evaluate() * mRoot.getScale()) : 0f;
    }

    public float getX() {
        return scaled(mX);
    }

    public float getY() {
        return scaled(mY);
    }

    public float getWidth() {
        return scaled(mWidth);
    }

    public float getHeight() {
        return scaled(mHeight);
    }

    /** 0..255; 255 when the element gives no alpha. */
    public int getAlpha() {
        return mAlpha != null ? Math.max(0, Math.min(255, (int) mAlpha.evaluate())) : 255;
    }

    /** The left edge of a box of [width] placed at [x] (the engine's alignments are not rebuilt). */
    public float getLeft(float x, float width) {
        return getX() + x;
    }

    public float getTop(float y, float height) {
        return getY() + y;
    }
}
