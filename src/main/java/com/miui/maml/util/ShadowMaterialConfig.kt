/*
 * Compiles six shadow attributes into expressions at load, re-evaluates them into cached fields on
 * each evaluate, and sets the inherited shouldUpdate flag only when a result differs. apply and
 * clear act only while that flag is set, and both reset it, so calls must run load, then evaluate,
 * then apply.
 */
package com.miui.maml.util

import android.graphics.Color
import android.view.View
import com.miui.maml.data.Expression
import com.miui.maml.elements.LayerScreenElement
import miuix.core.util.r_2
import org.w3c.dom.Element

class ShadowMaterialConfig(layerScreenElement: LayerScreenElement, expressionCallback: ExpressionCallback) :
    BaseMaterialConfig(layerScreenElement, expressionCallback) {

    private var shadowColorExp: Expression? = null
    private var shadowOffsetXExp: Expression? = null
    private var shadowOffsetYExp: Expression? = null
    private var shadowRadiusExp: Expression? = null
    private var shadowDispersionExp: Expression? = null
    private var disableShadowExp: Expression? = null

    /**
     * Replaced only by a non-empty color string; otherwise the last parsed color stays in effect.
     */
    private var shadowColorParser: ColorParser? = null
    private var shadowColor = Color.TRANSPARENT
    private var shadowOffsetX = 0f
    private var shadowOffsetY = 0f
    private var shadowRadius = 0f
    private var shadowDispersion = 0f
    private var disableShadow = false

    override fun load(element: Element) {
        shadowColorExp = expressionCallback.onBuild(element, "shadowColor")
        shadowOffsetXExp = expressionCallback.onBuild(element, "shadowOffsetX")
        shadowOffsetYExp = expressionCallback.onBuild(element, "shadowOffsetY")
        shadowRadiusExp = expressionCallback.onBuild(element, "shadowRadius")
        shadowDispersionExp = expressionCallback.onBuild(element, "shadowDispersion")
        disableShadowExp = expressionCallback.onBuild(element, "disableShadow")
        hasConfig = true
    }

    override fun evaluate() {
        // Any non-zero result disables the shadow; 0 is the fallback.
        val newDisableShadow = evaluateInt(disableShadowExp, 0) != 0
        shadowColorExp?.let {
            val newShadowColor = evaluateString(it, null)
            if (isNotEmpty(newShadowColor)) {
                shadowColorParser = ColorParser(layerElement.variables, newShadowColor)
            }
        }
        // The color stays transparent until some color string has been parsed.
        val parsedColor = shadowColorParser?.color ?: Color.TRANSPARENT

        val newShadowOffsetX = evaluateFloat(shadowOffsetXExp, 0f)
        val newShadowOffsetY = evaluateFloat(shadowOffsetYExp, 0f)
        val newShadowRadius = evaluateFloat(shadowRadiusExp, 0f)
        // Dispersion falls back to 1, while the other floats fall back to 0.
        val newShadowDispersion = evaluateFloat(shadowDispersionExp, 1f)
        // Any single difference schedules an update; float values are compared through
        // floatChanged.
        if (newDisableShadow != disableShadow
            || parsedColor != shadowColor
            || floatChanged(newShadowOffsetX, shadowOffsetX) || floatChanged(newShadowOffsetY, shadowOffsetY)
            || floatChanged(newShadowRadius, shadowRadius) || floatChanged(newShadowDispersion, shadowDispersion)) {
            // The flag is not cleared here, so a pending update survives later unchanged
            // evaluations.
            shouldUpdate = true
        }
        // Values are stored every time, so the next comparison starts from these results.
        disableShadow = newDisableShadow
        shadowColor = parsedColor
        shadowOffsetX = newShadowOffsetX
        shadowOffsetY = newShadowOffsetY
        shadowRadius = newShadowRadius
        shadowDispersion = newShadowDispersion
    }

    private fun clearShadow(view: View) {
        r_2.a(view)
    }

    override fun apply(view: View, model: HyperMaterialModel) {
        // Unchanged values leave the view untouched, and resetting the flag first means each
        // change is applied once.
        if (!shouldUpdate) return
        shouldUpdate = false
        if (disableShadow) {
            clearShadow(view)
        } else {
            r_2.c(
                view,
                shadowColor,
                shadowOffsetX,
                shadowOffsetY,
                shadowRadius,
                shadowDispersion
            )
        }
    }

    /**
     * This also consumes the pending update, so apply then does nothing until evaluate sees
     * another change.
     */
    override fun clear(view: View) {
        if (!shouldUpdate) return
        shouldUpdate = false
        clearShadow(view)
    }

}
