/*
 * Builds glass material settings from a GlassConfig XML element (a float parameter array, two blur
 * radii and an off flag, each from an expression) and pushes them onto a View through reflected
 * setMiViewMaterialType, setMiGlass and setMiGlassBlurRadius calls. load builds the expressions
 * and sets hasConfig. evaluate recomputes the values and raises the inherited shouldUpdate flag
 * only when something changed. apply or clear then consume that flag once. The blur radius call is
 * made only when the instance was built with createBlurContainer set.
 */
package com.miui.maml.util

import android.view.View
import com.miui.maml.data.Expression
import com.miui.maml.elements.LayerScreenElement
import miuix.core.util.r_2
import org.w3c.dom.Element

class GlassMaterialConfig(
    layerScreenElement: LayerScreenElement,
    expressionCallback: ExpressionCallback,
    private val createBlurContainer: Boolean
) : BaseMaterialConfig(layerScreenElement, expressionCallback) {
    private var bigBlurRadius = 0
    private var bigBlurRadiusExp: Expression? = null
    private var disableGlass = false
    private var disableGlassExp: Expression? = null
    /**
     * Reused array passed to setMiGlass whenever the glass is reset; no code here writes into it.
     */
    private val emptyGlassParams = FloatArray(42)
    private var glassParams: FloatArray? = null
    private var glassParamsExps: Array<Expression?>? = null
    private var smallBlurRadius = 0
    private var smallBlurRadiusExp: Expression? = null

    // Resets the glass material through the view's hidden methods
    private fun clearGlass(view: View) {
        ReflectionHelper.callObjectMethod(view, "setMiViewMaterialType", arrayOf(Int::class.javaPrimitiveType), 0)
        ReflectionHelper.callObjectMethod(view, "setMiGlass", arrayOf(FloatArray::class.java), emptyGlassParams)
        // Radii are reset only when a blur container was requested, matching apply, which sets
        // them only in that case.
        if (createBlurContainer) {
            ReflectionHelper.callObjectMethod(
                view, "setMiGlassBlurRadius", arrayOf(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType), 0, 0
            )
        }
    }

    override fun apply(view: View, model: HyperMaterialModel) {
        if (!shouldUpdate) {
            return
        }
        shouldUpdate = false
        // The off flag wins over any params: the view is reset instead of updated, and the update
        // flag has already been consumed.
        if (disableGlass) {
            clearGlass(view)
            return
        }
        // If evaluate has never run with a params list, glassParams is null and nothing is pushed.
        glassParams?.also {
            // Material type is set to 1 here and back to 0 in clearGlass.
            ReflectionHelper.callObjectMethod(view, "setMiViewMaterialType", arrayOf(Int::class.javaPrimitiveType), 1)
            if (createBlurContainer) {
                ReflectionHelper.callObjectMethod(
                    view, "setMiGlassBlurRadius", arrayOf(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType), smallBlurRadius, bigBlurRadius
                )
            }
            ReflectionHelper.callObjectMethod(view, "setMiGlass", arrayOf(FloatArray::class.java), it)
        }
    }

    override fun clear(view: View) {
        if (!shouldUpdate) {
            return
        }
        shouldUpdate = false
        clearGlass(view)
    }

    override fun evaluate() {
        // A nonzero result turns the glass off, with 0 passed as the fallback when no expression
        // exists.
        val disableGlass = evaluateInt(disableGlassExp, 0)
        val enable = disableGlass != 0
        // Without a params list nothing further is evaluated, so the off flag and both radii keep
        // their previous values.
        val exps = glassParamsExps ?: return
        val glassParamsLength = exps.size
        // The cached array is reused only when its length matches the expression count. For
        // example, 3 expressions against a cached array of 2 replace it with a new zeroed array of
        // 3, whose slots then count as changed wherever an expression yields a nonzero value.
        var glassParams = this.glassParams?.let {
            if (it.size != glassParamsLength) null else it
        } ?: FloatArray(glassParamsLength).also {
            this.glassParams = it
        }
        var shouldUpdate = false
        for (i in 0 until glassParamsLength) {
            // Null expression entries are skipped, so that slot keeps its previous value, or 0 in
            // a fresh array.
            exps[i]?.also {
                val evaluate = it.evaluate().toFloat()
                if (floatChanged(glassParams[i], evaluate)) {
                    glassParams[i] = evaluate
                    shouldUpdate = true
                }
            }
        }
        val smallBlurRadius = evaluateInt(smallBlurRadiusExp, 0)
        val bigBlurRadius = evaluateInt(bigBlurRadiusExp, 0)
        // Any changed param, flag or radius marks the config for one update. The flag is only set
        // here, never reset, so a pending update from an earlier evaluate survives.
        if (shouldUpdate || enable != this.disableGlass || smallBlurRadius != this.smallBlurRadius || bigBlurRadius != this.bigBlurRadius) {
            this.shouldUpdate = true
        }
        this.disableGlass = enable
        this.smallBlurRadius = smallBlurRadius
        this.bigBlurRadius = bigBlurRadius
    }

    override fun load(element: Element) {
        glassParamsExps = expressionCallback.onBuildMultiple(element, "params")
        smallBlurRadiusExp = expressionCallback.onBuild(element, "smallBlurRadius")
        bigBlurRadiusExp = expressionCallback.onBuild(element, "bigBlurRadius")
        disableGlassExp = expressionCallback.onBuild(element, "disableGlass")
        hasConfig = true
    }

    /**
     * r_2.j receives 1 or 0. Then the stored radii are pushed when enabled, or 0 and 0 when
     * disabled. Unlike apply, this checks neither createBlurContainer nor shouldUpdate.
     */
    fun setGlassBackgroundBlurEnabled(view: View?, enabled: Boolean) {
        if (view == null) {
            return
        }
        r_2.j(if (enabled) 1 else 0, view)
        if (enabled) {
            ReflectionHelper.callObjectMethod(view, "setMiGlassBlurRadius", arrayOf(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType), smallBlurRadius, bigBlurRadius)
        } else {
            ReflectionHelper.callObjectMethod(view, "setMiGlassBlurRadius", arrayOf(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType), 0, 0)
        }
    }
}
