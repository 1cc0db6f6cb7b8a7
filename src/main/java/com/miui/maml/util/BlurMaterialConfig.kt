/*
 * Holds a layer's blur settings as expressions read from an XML element and pushes their current
 * values onto an Android View. load builds the expressions. evaluate then recomputes every value
 * and raises the inherited shouldUpdate flag only when something changed. apply or clear consumes
 * that flag once, either configuring blur through the r_2 helpers or removing it.
 */
package com.miui.maml.util

import android.view.View
import android.view.ViewGroup
import com.miui.maml.data.Expression
import com.miui.maml.elements.LayerScreenElement
import miuix.core.util.m_2
import miuix.core.util.r_2
import org.w3c.dom.Element

/**
 * With createBlurContainer false, apply skips both container lookup and blur setup and only makes
 * the final two r_2 calls using blurContentMode.
 */
class BlurMaterialConfig(
    layerScreenElement: LayerScreenElement,
    expressionCallback: ExpressionCallback,
    private val createBlurContainer: Boolean
) : BaseMaterialConfig(layerScreenElement, expressionCallback) {

    /**
     * Each value field holds the last result of its paired expression, and evaluate compares fresh
     * results against them to decide whether an update is needed.
     */
    private var blurBgMode: Int = 0
    private var blurBgModeExp: Expression? = null
    private var blurContentMode: Int = 0
    private var blurContentModeExp: Expression? = null
    private var blurRadius: Int = 0
    private var blurRadiusExp: Expression? = null
    private var blurType: Int = 0
    private var blurTypeExp: Expression? = null
    private var disableBlur: Boolean = false
    private var disableBlurExp: Expression? = null
    private var gradientParams: FloatArray? = null
    private var gradientParamsExps: Array<Expression?>? = null
    private var gradientType: Int = 0
    private var gradientTypeExp: Expression? = null
    /**
     * This and reuseContainer come from plain attributes in load, so evaluate never changes them;
     * String.toBoolean enables them only for a case-insensitive "true", so an empty or missing
     * attribute disables them.
     */
    private var passWindowBlurEnabled: Boolean = false
    private var reuseContainer: Boolean = false

    /**
     * Accepts a null view. After three r_2 calls, it sets the background blur type to 0 by
     * reflection only when m_2.d() and m_2.c both hold; the Method cached in r_2.d is reset to
     * null on any failure so the next call looks it up again.
     */
    private fun clearBlur(view: View?) {
        r_2.c(view)
        r_2.b(view)
        r_2.v(view, false)
        if (m_2.d() && m_2.c) {
            try {
                if (r_2.d == null) {
                    r_2.d = View::class.java.getMethod(
                        "setMiBackgroundBlurType",
                        Int::class.javaPrimitiveType
                    )
                }
                r_2.d.invoke(view, 0)
            } catch (e: Exception) {
                r_2.d = null
            }
        }
        if (view != null && m_2.d()) {
            r_2.a(view, null)
        }
    }

    /**
     * Without reuseContainer the view is its own container. Otherwise it returns the first child
     * placed before this view whose reflected blur mode is positive; for a view at index 3 with
     * siblings 0 to 2 reporting modes 0, 2 and 1, sibling 1 is returned. The parent must be a
     * ViewGroup, since the cast throws otherwise.
     */
    private fun getContainer(view: View): View {
        if (!this.reuseContainer) {
            return view
        }
        val viewGroup = view.parent as ViewGroup
        val indexOfChild = viewGroup.indexOfChild(view)
        val childCount = viewGroup.childCount
        for (i in 0 until childCount) {
            val childAt = viewGroup.getChildAt(i)
            var intValue = 0
            if (m_2.d()) {
                try {
                    if (blurModeGetter == null) {
                        blurModeGetter = View::class.java.getMethod("getMiBackgroundBlurMode")
                    }
                    intValue = blurModeGetter!!.invoke(childAt) as Int
                } catch (e: Exception) {
                    // Clearing the cache makes the next child retry the lookup, and intValue stays
                    // 0 so this child is not reused.
                    blurModeGetter = null
                }
            }
            // Reuse a blurred sibling that sits below this view
            if (intValue > 0 && indexOfChild > i) {
                return childAt
            }
        }
        return view
    }

    /**
     * Does nothing unless evaluate flagged a change, and clears the flag so a repeat call is a
     * no-op. A disabled blur is removed; otherwise the view is linked to an earlier blurred
     * sibling, or given its own radius, background mode and type.
     */
    override fun apply(view: View, model: HyperMaterialModel) {
        if (!this.shouldUpdate) {
            return
        }
        this.shouldUpdate = false
        if (this.disableBlur) {
            clearBlur(view)
            return
        }
        if (this.createBlurContainer) {
            val container = getContainer(view)
            if (container != view) {
                if (m_2.d()) {
                    r_2.a(view, null)
                }
                r_2.a(view, container)
            } else {
                r_2.v(view, this.passWindowBlurEnabled)
                r_2.i(this.blurRadius, this.blurBgMode, view)
                r_2.l(this.blurType, view)
            }
            // Gradient parameters are applied in both branches, but only for blur type 2 and when
            // the model reports the gradient feature as 1.
            if (this.blurType == 2 && model.isHyperMaterialGradientBlurEnable() == 1) {
                r_2.m(view, this.gradientParams, this.gradientType)
            }
        }
        r_2.u(view, false)
        r_2.y(this.blurContentMode, view)
    }

    /**
     * Shares the shouldUpdate flag with apply, so only the first of apply or clear after a changed
     * evaluate takes effect.
     */
    override fun clear(view: View) {
        if (!this.shouldUpdate) {
            return
        }
        this.shouldUpdate = false
        clearBlur(view)
    }

    /**
     * Evaluates all six scalar expressions with a default of 0, treating any nonzero disableBlur
     * result as true. If only blurRadius moves from 0 to 20, the comparison below fails,
     * shouldUpdate becomes true and blurRadius is stored as 20.
     */
    override fun evaluate() {
        var z2 = false
        val z = evaluateInt(this.disableBlurExp, 0) != 0
        val evaluateInt = evaluateInt(this.blurBgModeExp, 0)
        val evaluateInt2 = this.evaluateInt(this.blurContentModeExp, 0)
        val evaluateInt3 = this.evaluateInt(this.blurTypeExp, 0)
        val evaluateInt4 = this.evaluateInt(this.blurRadiusExp, 0)
        val evaluateInt5 = this.evaluateInt(this.gradientTypeExp, 0)
        if (evaluateInt3 == 2) {
            // Blur type 2 without gradient expressions returns before anything is stored, leaving
            // every field and the flag unchanged.
            val expressionArr = this.gradientParamsExps ?: return
            val length = expressionArr.size
            var fArr = this.gradientParams
            if (fArr == null) {
                fArr = FloatArray(length)
                this.gradientParams = fArr
            } else {
                if (fArr.size != length) {
                    fArr = null
                }
                if (fArr == null) {
                    fArr = FloatArray(length)
                    this.gradientParams = fArr
                }
            }
            for (i in 0 until length) {
                val expression = expressionArr[i]
                if (expression != null) {
                    val evaluate = expression.evaluate().toFloat()
                    if (floatChanged(fArr[i], evaluate)) {
                        fArr[i] = evaluate
                        z2 = true
                    }
                }
            }
        }
        if (!(z == this.disableBlur && evaluateInt == this.blurBgMode && evaluateInt2 == this.blurContentMode && evaluateInt3 == this.blurType && evaluateInt4 == this.blurRadius && evaluateInt5 == this.gradientType)) {
            z2 = true
        }
        if (!z2) {
            return
        }
        this.shouldUpdate = true
        this.disableBlur = z
        this.blurBgMode = evaluateInt
        this.blurContentMode = evaluateInt2
        this.blurType = evaluateInt3
        this.blurRadius = evaluateInt4
        this.gradientType = evaluateInt5
    }

    /**
     * Builds the expressions evaluate reads and marks hasConfig once all attributes are read.
     */
    override fun load(element: Element) {
        this.blurBgModeExp = this.expressionCallback.onBuild(element, "blurBgMode")
        this.blurContentModeExp = this.expressionCallback.onBuild(element, "blurContentMode")
        this.blurRadiusExp = this.expressionCallback.onBuild(element, "blurRadius")
        this.blurTypeExp = this.expressionCallback.onBuild(element, "blurType")
        this.disableBlurExp = this.expressionCallback.onBuild(element, "disableBlur")
        this.reuseContainer = element.getAttribute("reuseContainer").toBoolean()
        this.passWindowBlurEnabled = element.getAttribute("passWindow").toBoolean()
        this.gradientParamsExps = this.expressionCallback.onBuildMultiple(element, "gradientParams")
        this.gradientTypeExp = this.expressionCallback.onBuild(element, "gradientType")
        this.hasConfig = true
    }

    companion object {
        // The library's cache of the reflected getter (r_2.b there; r_2.b is its shadow flag here).
        private var blurModeGetter: java.lang.reflect.Method? = null
    }
}
