/*
 * Reads blur settings from an XML element as expressions over a layer element's variables. On each
 * blurView call it re-evaluates them and pushes them onto the view only when they differ from what
 * was last adopted. attach must run before blurView, because it stores the element whose variables
 * and root every later step uses. evaluateColorAndMode sets the shared flags mDisableBlur and
 * mShouldUpdate and swaps in fresh mode and colour lists; blurView acts on those flags, then
 * clears mShouldUpdate, so later calls do nothing until a value changes again. mBlurCleared makes
 * the disabled branch run only once each time blur becomes disabled.
 */
package com.miui.maml.util;

import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;

import com.miui.maml.data.Expression;
import com.miui.maml.data.Variables;
import com.miui.maml.elements.BlurContainerScreenElement;
import com.miui.maml.elements.LayerScreenElement;
import com.miui.maml.elements.ScreenElement;

import java.util.ArrayList;

import miuix.core.util.m_2;
import miuix.core.util.r_2;

import org.w3c.dom.Element;

@Deprecated
public class MiBlurHolder {
    public static final String LOG_TAG = "MiBlurHolder";
    /**
     * Element whose variables the expressions are built and evaluated against, and whose root is
     * searched for the container.
     */
    private LayerScreenElement mScreenElement;
    private Expression[] mColorModesExpression;
    private Expression[] mBlurColorsExpression;
    private Expression mBlurRadiusExpression;
    private Expression mPassWindowExpression;
    private Expression mUseContaninerExpression;
    /**
     * Last adopted colour modes and parsers; they stay null until the first evaluation with both
     * lists configured, and after that they are replaced only when mShouldUpdate is set.
     */
    private ArrayList<Integer> mColorModes;
    private ArrayList<ColorParser> mBlurColorParsers;
    private Expression mDisableBlurExpression;
    private boolean mDisableBlur;
    /**
     * Dirty flag: evaluateColorAndMode sets it whenever a value differs from the stored one, and
     * blurView clears it after a full apply.
     */
    private boolean mShouldUpdate;
    /**
     * True once the disabled-state calls have been made, so later disabled calls return early; a
     * successful apply clears it.
     */
    private boolean mBlurCleared;
    private int mBlurRadius;
    private boolean mIsPassWindow;
    private String mUseContainerName;
    /**
     * Number of mode/colour pairs applied, which is the size of the shorter stored list.
     */
    private int mBlurColorLength;

    private Expression build(Element ele, String name) {
        return Expression.build(mScreenElement.getVariables(), mScreenElement.getAttr(ele, name));
    }

    private Expression[] buildMultiple(Element ele, String name) {
        return Expression.buildMultiple(mScreenElement.getVariables(), mScreenElement.getAttr(ele, name));
    }

    /**
     * Returns the view of the BlurContainerScreenElement named by useContainer, looked up from the
     * root; falls back to the given view when the name is empty, is not found, or names another
     * element type.
     */
    private View getContainer(View view) {
        if (!TextUtils.isEmpty(mUseContainerName)) {
            ScreenElement target = mScreenElement.getRoot().findElement(mUseContainerName);
            if (target instanceof BlurContainerScreenElement) {
                return ((BlurContainerScreenElement)target).getView();
            }
        }
        return view;
    }

    /**
     * Recomputes every setting from its expression and raises mShouldUpdate when one differs from
     * the stored value. Both disable checks return early, which leaves radius, pass-window and
     * colours unevaluated while blur is off.
     */
    private void evaluateColorAndMode(LayerScreenElement screenElement) {
        Variables variables = screenElement.getVariables();
        if (variables != null) {
            // The global "enable_hyper_material" switch turns blur off when it is 0
            if (Utils.getVariableNumber("enable_hyper_material", screenElement.getVariables()) == 0.0) {
                mDisableBlur = true;
                MamlLog.i(LOG_TAG, "enable_hyper_material 0");
                return;
            } else {
                // Re-enabling forces a reapply even when no setting changed.
                if (mDisableBlur) {
                    mShouldUpdate = true;
                }
                mDisableBlur = false;
                MamlLog.i(LOG_TAG, "enable_hyper_material 1");
            }
        }
        // Checked only after the global switch has passed; any non-zero value disables blur.
        if (mDisableBlurExpression != null) {
            if (mDisableBlurExpression.evaluate() != 0.0) {
                mDisableBlur = true;
                MamlLog.i(LOG_TAG, "evaluateColorAndMode disable blur");
                return;
            } else {
                if (mDisableBlur) {
                    mShouldUpdate = true;
                }
                mDisableBlur = false;
                MamlLog.i(LOG_TAG, "evaluateColorAndMode enable blur");
            }
        }
        // Unless both colour lists are configured nothing else is evaluated, so mBlurColorLength
        // stays 0 and blurView never applies.
        if (mColorModesExpression == null || mColorModesExpression.length == 0
                || mBlurColorsExpression == null || mBlurColorsExpression.length == 0) {
            return;
        }
        // First evaluation with colours: nothing is stored yet, so the new lists are always
        // adopted.
        if (mColorModes == null || mBlurColorParsers == null) {
            mShouldUpdate = true;
        }
        // Re-read on every call, so the target container can follow a variable.
        if (mUseContaninerExpression != null) {
            mUseContainerName = mUseContaninerExpression.evaluateStr();
            MamlLog.i(LOG_TAG, "evaluateColorAndMode mUseContainerName = " + mUseContainerName);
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
            // The cast truncates toward zero: 12.7 gives 12 and -0.5 gives 0.
            int radius = (int) mBlurRadiusExpression.evaluate();
            if (radius != mBlurRadius) {
                mShouldUpdate = true;
                mBlurRadius = radius;
            }
        }
        // Missing and negative modes are skipped, so kept modes can shift position against the
        // source expressions. Each kept mode is compared with the stored mode at the same
        // position; for example, the second kept mode is compared with mColorModes.get(1).
        ArrayList<Integer> colorModes = new ArrayList<Integer>();
        for (int i = 0; i < mColorModesExpression.length; ++i) {
            Expression exp = mColorModesExpression[i];
            if (exp == null) {
                continue;
            }
            int colorModeLevel = (int) exp.evaluate();
            if (colorModeLevel < 0) {
                MamlLog.e(LOG_TAG, "colorModes has wrong params");
                continue;
            } else {
                colorModes.add(colorModeLevel);
                if (mColorModes != null && mColorModes.size() > colorModes.size() - 1) {
                    int i2 = mColorModes.get(colorModes.size() - 1);
                    if (i2 != colorModeLevel) {
                        mShouldUpdate = true;
                    }
                }
            }
        }
        MamlLog.i(LOG_TAG, "evaluateColorAndMode: colorModes = " + colorModes);
        ArrayList<ColorParser> blurColorParsers = new ArrayList<ColorParser>();
        int i;
        // Colours use the same scheme: empty strings are dropped, and each parsed colour is
        // compared by value with the stored parser at the same index.
        for (i = 0; i < mBlurColorsExpression.length; ++i) {
            String str = "";
            if (mBlurColorsExpression[i] != null) {
                str = mBlurColorsExpression[i].evaluateStr();
            }
            if (!TextUtils.isEmpty(str)) {
                ColorParser colorParser = new ColorParser(screenElement.getVariables(), str);
                blurColorParsers.add(colorParser);
                if (mBlurColorParsers != null && mBlurColorParsers.size() > blurColorParsers.size() - 1) {
                    int color = mBlurColorParsers.get(blurColorParsers.size() - 1).getColor();
                    if (color != colorParser.getColor()) {
                        mShouldUpdate = true;
                    }
                }
            }
            MamlLog.i(LOG_TAG, "evaluateColorAndMode: colorString = " + str);
        }
        // Position checks miss a list that only grew or shrank. For example, stored [1,2] against
        // new [1] matches at index 0, so only this size comparison flags the change.
        if (!mShouldUpdate && mColorModes != null && mColorModes.size() != colorModes.size()) {
            mShouldUpdate = true;
        }
        if (!mShouldUpdate && mBlurColorParsers != null && mBlurColorParsers.size() != blurColorParsers.size()) {
            mShouldUpdate = true;
        }
        // The lists are swapped wholesale only when something changed.
        if (mShouldUpdate) {
            mColorModes = colorModes;
            mBlurColorParsers = blurColorParsers;
        }

        if (mColorModes != null && mBlurColorParsers != null) {
            if (mColorModes.size() != mBlurColorParsers.size()) {
                MamlLog.e(LOG_TAG, "different length of ColorModes and BlurColors");
            }
            // Extra entries in the longer list are ignored: 3 modes and 2 colours give a length of
            // 2.
            mBlurColorLength = Math.min(mColorModes.size(), mBlurColorParsers.size());
            MamlLog.i(LOG_TAG, "evaluateColorAndMode: colorModes = " + colorModes + ",mBlurColorLength = " + mBlurColorLength + ",mShouldUpdate = " + mShouldUpdate);
        } else {
            MamlLog.e(LOG_TAG, "ColorModes or BlurColorParsers is empty");
        }
    }

    public void attach(Element ele, LayerScreenElement element) {
        mScreenElement = element;
        if (mScreenElement == null) {
            return;
        }
        mColorModesExpression = buildMultiple(ele, "colorModes");
        mBlurColorsExpression = buildMultiple(ele, "blurColors");
        mBlurRadiusExpression = build(ele, "blurRadius");
        mPassWindowExpression = build(ele, "passWindow");
        mUseContaninerExpression = build(ele, "useContainer");
        mDisableBlurExpression = build(ele, "disableBlur");
    }

    /**
     * When m_2.d() is false nothing is evaluated or applied.
     */
    public void blurView(View view) {
        if (!m_2.d()) {
            return;
        }
        evaluateColorAndMode(mScreenElement);
        if (mDisableBlur && mBlurCleared) {
            return ;
        }

        // The disabled-state calls also go to the container when it differs from the view;
        // mBlurCleared then stops them from repeating until blur is applied again.
        if (mDisableBlur) {
            View container = getContainer(view);
            if (container != view) {
                r_2.c(container);
            }
            r_2.c(view);
            r_2.b(view);
            mBlurCleared = true;
            return ;
        }

        // Applies only when evaluation flagged a change and at least one mode/colour pair exists.
        if (!mShouldUpdate || mBlurColorLength <= 0) {
            return;
        }

        View container = getContainer(view);
        // Radius and pass-window are set on the view only when no separate container was found;
        // otherwise r_2.a receives both views instead.
        if (container == view) {
            if (mPassWindowExpression != null) {
                r_2.v(container, mIsPassWindow);
            }
            r_2.j(1, container);
            r_2.k(mBlurRadius, container);
        } else {
            r_2.a(view, container);
        }
        r_2.y(3, view);

        // Each pair is packed into a Point in list order, with the colour in x and the mode in y.
        ArrayList<Point> cmo = new ArrayList<Point>(mBlurColorLength);
        for (int i = 0; i < mBlurColorLength; ++i) {
            cmo.add(new Point(mBlurColorParsers.get(i).getColor(), mColorModes.get(i)));
        }
        r_2.g(view, cmo);
        // Cleared only after a full apply, so a change held back by an early return stays pending
        // for the next call.
        mShouldUpdate = false;
        mBlurCleared = false;
    }
}
