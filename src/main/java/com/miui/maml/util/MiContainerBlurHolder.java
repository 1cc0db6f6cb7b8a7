/*
 * Applies blur radius and pass-window settings, read from XML attributes as expressions, to a
 * container element's view. attach builds the expressions against that element's variables and
 * must run before blurContainer. Each blurContainer call re-evaluates them and sets the view only
 * when a value changed since the last apply. mBlurCleared makes the disabled branch run only once
 * each time blur becomes disabled.
 */
package com.miui.maml.util;

import android.view.View;

import com.miui.maml.data.Expression;
import com.miui.maml.data.Variables;
import com.miui.maml.elements.BlurContainerScreenElement;

import miuix.core.util.m_2;
import miuix.core.util.r_2;

import org.w3c.dom.Element;

public class MiContainerBlurHolder {
    public static final String LOG_TAG = "MiContainerBlurHolder";
    private BlurContainerScreenElement mScreenElement;
    private Expression mDisableBlurExpression;
    private boolean mDisableBlur;
    private boolean mShouldUpdate;
    private boolean mBlurCleared;
    private Expression mBlurRadiusExpression;
    private Expression mPassWindowExpression;
    private int mBlurRadius;

    private boolean mIsPassWindow;

    private Expression build(Element ele, String name) {
        return Expression.build(mScreenElement.getVariables(), mScreenElement.getAttr(ele, name));
    }


    /**
     * Evaluates only the disable, pass-window and radius settings; the disable checks return
     * early, so radius and pass-window are not refreshed while blur is off.
     */
    private void evaluateColorAndMode(BlurContainerScreenElement blurContainerScreenElement) {
        Variables variables = blurContainerScreenElement.getVariables();
        if (variables != null) {
            // The global "enable_hyper_material" switch turns blur off when it is 0
            if (Utils.getVariableNumber("enable_hyper_material", blurContainerScreenElement.getVariables()) == 0.0) {
                mDisableBlur = true;
                MamlLog.i(LOG_TAG, "enable_hyper_material 0");
                return;
            } else {
                if (mDisableBlur) {
                    mShouldUpdate = true;
                }
                mDisableBlur = false;
                MamlLog.i(LOG_TAG, "enable_hyper_material 1");
            }
        }
        if (mDisableBlurExpression != null) {
            if (mDisableBlurExpression.evaluate() != 0.0) {
                mDisableBlur = true;
                MamlLog.i(LOG_TAG, "evaluateColorAndMode disable blur");
                return;
            } else {
                // Re-enabling forces a reapply even if radius and pass-window are unchanged.
                if (mDisableBlur) {
                    mShouldUpdate = true;
                }
                mDisableBlur = false;
                MamlLog.i(LOG_TAG, "evaluateColorAndMode enable blur");
            }
        }
        if (mPassWindowExpression != null) {
            boolean pw = mPassWindowExpression.evaluate() != 0;
            if (pw != mIsPassWindow) {
                mShouldUpdate = true;
                mIsPassWindow = pw;
                MamlLog.i(LOG_TAG, "evaluateColorAndMode passWindow = " + mIsPassWindow);
            }
        }
        if (mBlurRadiusExpression != null) {
            // The cast truncates, so 8.9 becomes 8. Because mBlurRadius starts at 0, the first
            // non-zero radius flags an update; a radius of 0 with pass-window false flags nothing,
            // so nothing is applied.
            int radius = (int) mBlurRadiusExpression.evaluate();
            if (radius != mBlurRadius) {
                mShouldUpdate = true;
                mBlurRadius = radius;
                MamlLog.i(LOG_TAG, "evaluateColorAndMode radius = " + mBlurRadius);
            }
        }
    }

    public void attach(Element ele, BlurContainerScreenElement blurContainerScreenElement) {
        mScreenElement = blurContainerScreenElement;
        if (mScreenElement == null) {
            return;
        }
        mBlurRadiusExpression = build(ele, "blurRadius");
        mPassWindowExpression = build(ele, "passWindow");
        mDisableBlurExpression = build(ele, "disableBlur");
    }

    public void blurContainer(View view) {
        if (!m_2.d()) {
            return;
        }
        evaluateColorAndMode(mScreenElement);
        // Already disabled and handled, so r_2.c is not called again.
        if (mDisableBlur && mBlurCleared) {
            return ;
        }
        if (mDisableBlur) {
            r_2.c(view);
            mBlurCleared = true;
            return ;
        }
        // Nothing changed since the last apply.
        if (!mShouldUpdate) {
            return;
        }

        // The pass-window call is skipped when no passWindow expression was built.
        if (mPassWindowExpression != null) {
            r_2.v(view, mIsPassWindow);
        }
        r_2.j(1, view);
        r_2.k(mBlurRadius, view);
        mShouldUpdate = false;
        mBlurCleared = false;

    }


}
