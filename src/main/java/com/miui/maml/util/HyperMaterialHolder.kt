/*
 * Reads a MaterialToken block from a layout element and keeps up to five material configs (blur,
 * colour blend, bloom stroke, shadow, glass), each created when its tag is first seen.
 * evaluateParams refreshes an enable flag and each present config. applyViewMaterial then applies
 * or clears each config on the View according to switches in the HyperMaterialModel taken from the
 * notifier. A holder-level shouldUpdate, raised by an enable change or by model.needUpdate, makes
 * every config request an update and is then reset along with model.needUpdate. initConfig must
 * run first, since without a notifier both entry points return at once.
 */
package com.miui.maml.util

import android.os.Build
import android.text.TextUtils
import android.view.View
import com.miui.maml.NotifierManager
import com.miui.maml.ScreenElementRoot
import com.miui.maml.data.Expression
import com.miui.maml.elements.LayerScreenElement
import org.w3c.dom.Element
import org.w3c.dom.Node

class HyperMaterialHolder(val layerScreenElement: LayerScreenElement, val expressionCallback: ExpressionCallback) {
    private var blendConfig: BlendMaterialConfig? = null
    private var bloomStrokeConfig: BloomStrokeMaterialConfig? = null
    private var blurConfig: BlurMaterialConfig? = null
    private var createBlurContainer = false
    private var enableMaterial = true
    private var enableMaterialExpression: Expression? = null
    private var glassConfig: GlassMaterialConfig? = null
    private var hyperMaterialNotifier: NotifierManager.HyperMaterialNotifier? = null
    private var shadowConfig: ShadowMaterialConfig? = null
    /**
     * Raised by evaluateParams when the enable flag flips or the model asks for an update. It
     * makes each apply or clear step call requestUpdate, and applyViewMaterial resets it.
     */
    private var shouldUpdate = false

    private fun applyBlendMaterial(view: View, model: HyperMaterialModel) {
        if (!hasBlendColorConfig()) {
            return
        }
        if (shouldUpdate) {
            blendConfig?.requestUpdate()
        }
        // Blend depends on whether blur is configured. With blur it goes through the normal apply;
        // without it, applyWithBlur is called with false and 0.
        if (model.isHyperMaterialBlendEnable() == 1) {
            if (hasBlurConfig()) {
                blendConfig?.apply(view, model)
            } else {
                blendConfig?.applyWithBlur(view, false, 0)
            }
        } else {
            blendConfig?.clear(view)
        }
    }

    private fun applyBloomStrokeMaterial(view: View, model: HyperMaterialModel) {
        if (!hasBloomStrokeConfig()) {
            return
        }
        if (shouldUpdate) {
            bloomStrokeConfig?.requestUpdate()
        }
        // Full bloom-stroke params take priority. The single glass stroke is tried only when those
        // params are absent or the model's switch for them is not 1.
        if (hasBloomStrokeParams() && model.isHyperMaterialBloomStrokeEnable() == 1) {
            bloomStrokeConfig?.apply(view, model)
            return
        }
        if (hasGlassBloomStrokeParams() && model.isEnableHyperMaterialGlassBloomStroke() == 1) {
            bloomStrokeConfig?.applySingleBloomStroke(view)
        } else {
            bloomStrokeConfig?.clear(view)
        }
    }

    private fun applyBlurMaterial(view: View, model: HyperMaterialModel) {
        if (!hasBlurConfig()) {
            return
        }
        if (shouldUpdate) {
            blurConfig?.requestUpdate()
        }
        if (model.isHyperMaterialBlurEnable() == 1) {
            blurConfig?.apply(view, model)
        } else {
            blurConfig?.clear(view)
        }
    }

    private fun applyGlassMaterial(view: View, model: HyperMaterialModel) {
        if (!hasGlassConfig()) {
            return
        }
        if (shouldUpdate) {
            glassConfig?.requestUpdate()
        }
        if (model.isEnableHyperMaterialGlass() == 1) {
            glassConfig?.apply(view, model)
        } else {
            glassConfig?.clear(view)
        }
    }

    private fun applyShadowMaterial(view: View, model: HyperMaterialModel) {
        if (!hasShadowConfig()) {
            return
        }
        if (shouldUpdate) {
            shadowConfig?.requestUpdate()
        }
        if (model.isHyperMaterialShadowEnable() == 1) {
            shadowConfig?.apply(view, model)
        } else {
            shadowConfig?.clear(view)
        }
    }

    /**
     * Runs when material is globally off: every configured type is cleared. requestUpdate comes
     * first when a forced update is pending, since GlassMaterialConfig.clear does nothing unless
     * its update flag is set.
     */
    private fun clearViewMaterial(view: View) {
        if (hasBlurConfig()) {
            if (shouldUpdate) {
                blurConfig?.requestUpdate()
            }
            blurConfig?.clear(view)
        }
        if (hasBlendColorConfig()) {
            if (shouldUpdate) {
                blendConfig?.requestUpdate()
            }
            blendConfig?.clear(view)
        }
        if (hasBloomStrokeConfig()) {
            if (shouldUpdate) {
                bloomStrokeConfig?.requestUpdate()
            }
            bloomStrokeConfig?.clear(view)
        }
        if (hasShadowConfig()) {
            if (shouldUpdate) {
                shadowConfig?.requestUpdate()
            }
            shadowConfig?.clear(view)
        }
        if (hasGlassConfig()) {
            if (shouldUpdate) {
                glassConfig?.requestUpdate()
            }
            glassConfig?.clear(view)
        }
    }

    /**
     * A repeated tag reuses the existing config and loads the new element into it, and unknown
     * tags are ignored. Blur and glass configs take createBlurContainer at construction, so it
     * must already be read.
     */
    private fun loadMaterialConfig(node: Element) {
        when (node.tagName) {
            "ShadowConfig" -> (shadowConfig ?: ShadowMaterialConfig(layerScreenElement, expressionCallback).also { shadowConfig = it }).load(node)
            "BackgroundBlurConfig" -> (
                    blurConfig ?: BlurMaterialConfig(layerScreenElement, expressionCallback, createBlurContainer).also { blurConfig = it }
                    ).load(node)

            "ColorBlendConfig" -> (blendConfig ?: BlendMaterialConfig(layerScreenElement, expressionCallback).also { blendConfig = it }).load(node)
            "BloomStrokeConfig" -> (
                    bloomStrokeConfig ?: BloomStrokeMaterialConfig(layerScreenElement, expressionCallback).also { bloomStrokeConfig = it }
                    ).load(node)

            "GlassConfig" -> (
                    glassConfig ?: GlassMaterialConfig(layerScreenElement, expressionCallback, createBlurContainer).also { glassConfig = it }
                    ).load(node)
        }
    }

    private fun loadMaterialToken(node: Element, root: ScreenElementRoot) {
        val enable = node.getAttribute("enable")
        // Read before the children are loaded, because configs created below capture this value.
        // Only the exact lowercase string true turns it on.
        createBlurContainer = "true" == node.getAttribute("createBlurContainer")
        // A literal true or false in any case fixes enableMaterial. Any other non-empty text
        // becomes an expression evaluated later, and an empty attribute keeps the default of true.
        if (!TextUtils.isEmpty(enable)) {
            if (enable.equals("false", ignoreCase = true)) {
                enableMaterial = false
            } else if (enable.equals("true", ignoreCase = true)) {
                enableMaterial = true
            } else {
                enableMaterialExpression = Expression.build(root.variables, enable)
            }
        }
        node.childNodes.also {
            for (i in 0 until it.length) {
                if (it.item(i).nodeType == Node.ELEMENT_NODE) {
                    loadMaterialConfig(it.item(i) as Element)
                }
            }
        }
        // On API 33 or later, a bloom-stroke config without full params is prepared for the single
        // glass stroke instead.
        if (Build.VERSION.SDK_INT >= 33 && hasBloomStrokeConfig() && !hasBloomStrokeParams()) {
            bloomStrokeConfig?.initSingleBloomStroke()
        }
    }

    fun applyViewMaterial(view: View?) {
        if (view == null) {
            return
        }
        val model = hyperMaterialNotifier?.hyperMaterialModel ?: return
        // Both the token's own flag and the model-wide switch must allow material. For example,
        // enableMaterial true with enableHyperMaterial 0 clears every configured material.
        if (enableMaterial && model.enableHyperMaterial == 1) {
            applyBlurMaterial(view, model)
            applyBlendMaterial(view, model)
            applyBloomStrokeMaterial(view, model)
            applyShadowMaterial(view, model)
            applyGlassMaterial(view, model)
        } else {
            clearViewMaterial(view)
        }
        // The forced update is consumed only after every config has had its chance to
        // requestUpdate, and the model's needUpdate is reset with it.
        if (shouldUpdate) {
            shouldUpdate = false
            model.needUpdate = false
        }
    }

    fun evaluateParams() {
        val model = hyperMaterialNotifier?.hyperMaterialModel ?: return
        enableMaterialExpression?.also {
            // Results above 0 enable material, while 0 or negative values disable it; only an
            // actual change raises shouldUpdate.
            val enable = it.evaluate() > 0
            if (enable != this.enableMaterial) {
                this.enableMaterial = enable
                shouldUpdate = true
            }
        }
        if (model.needUpdate) {
            shouldUpdate = true
        }
        if (hasBlurConfig()) {
            blurConfig?.evaluate()
        }
        if (hasBlendColorConfig()) {
            blendConfig?.evaluate()
        }
        if (hasBloomStrokeConfig()) {
            // Bloom stroke evaluates either its full params or the single glass stroke, matching
            // the choice made when the token was loaded.
            if (hasBloomStrokeParams()) {
                bloomStrokeConfig?.evaluate()
            } else {
                bloomStrokeConfig?.evaluateSingleBloomStroke()
            }
        }
        if (hasShadowConfig()) {
            shadowConfig?.evaluate()
        }
        if (hasGlassConfig()) {
            glassConfig?.evaluate()
        }
    }

    /**
     * Each of these checks reports false when its config was never created.
     */
    fun hasBlendColorConfig(): Boolean {
        return blendConfig?.hasConfig ?: false
    }

    fun hasBloomStrokeConfig(): Boolean {
        return bloomStrokeConfig?.hasConfig ?: false
    }

    fun hasBloomStrokeParams(): Boolean {
        return bloomStrokeConfig?.hasBloomStrokeParams ?: false
    }

    fun hasBlurConfig(): Boolean {
        return blurConfig?.hasConfig ?: false
    }

    fun hasGlassBloomStrokeParams(): Boolean {
        return bloomStrokeConfig?.isSingleBloomStroke ?: false
    }

    fun hasGlassConfig(): Boolean {
        return glassConfig?.hasConfig ?: false
    }

    fun hasShadowConfig(): Boolean {
        return shadowConfig?.hasConfig ?: false
    }

    fun initConfig() {
        hyperMaterialNotifier = NotifierManager.getInstance(layerScreenElement.context.mContext).hyperMaterialNotifier
    }

    fun load(node: Element, root: ScreenElementRoot) {
        // Only the first MaterialToken child is loaded: the return leaves load right after it, and
        // non-element nodes are skipped.
        node.also {
            (0 until it.childNodes.length).forEach { i ->
                if (it.childNodes.item(i).nodeType == Node.ELEMENT_NODE) {
                    val child = (it.childNodes.item(i) as Element)
                    if ("MaterialToken" == child.tagName) {
                        loadMaterialToken(child, root)
                        return
                    }
                }
            }
        }
    }

    fun setGlassBackgroundBlurEnabled(view: View?, enabled: Boolean) {
        // Ignored when no glass config was loaded; otherwise the call is logged at warning level
        // and forwarded to GlassMaterialConfig.
        if (view == null || !hasGlassConfig()) {
            return
        }
        MamlLog.w(LOG_TAG, "setGlassBackgroundBlurEnabled: $enabled")
        glassConfig?.setGlassBackgroundBlurEnabled(view, enabled)
    }

    companion object {
        private const val LOG_TAG = "HyperMaterialHolder"
    }
}
