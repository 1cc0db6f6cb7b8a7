/*
 * Drives a stroke effect on a View in two exclusive modes, chosen by isSingleBloomStroke. In the
 * default mode, evaluate turns the params expression list into a reused FloatArray and apply
 * passes it to l_2.d. After initSingleBloomStroke, evaluateSingleBloomStroke evaluates twelve
 * named scalar expressions, stores them and packs them in a fixed order into glassBloomParams,
 * which applySingleBloomStroke hands to setGlassBloom through ReflectionHelper. Both evaluate
 * paths raise shouldUpdate on a change. Each apply and clear path resets the flag when it is set,
 * and the disable switch routes them to clearBloomStroke instead.
 */
package com.miui.maml.util

import android.view.View
import com.miui.maml.data.Expression
import com.miui.maml.elements.LayerScreenElement
import miuix.core.util.l_2
import org.w3c.dom.Element

/**
 * BloomStroke描边材质配置管理类
 * 负责管理描边材质相关的表达式和应用逻辑
 */
class BloomStrokeMaterialConfig(
    layerScreenElement: LayerScreenElement,
    expressionCallback: ExpressionCallback
) : BaseMaterialConfig(layerScreenElement, expressionCallback) {
    // 单圆角矩形描边
    var isSingleBloomStroke = false
        /**
         * Only initSingleBloomStroke sets this, and nothing here sets it back. While it is true,
         * apply resets the flag without pushing params, so the single path's values reach the View
         * only through applySingleBloomStroke.
         */
        private set

    // 描边参数表达式数组
    private var bloomStrokeParamsExps: Array<Expression?>? = null

    // 描边源数据存储
    private var bloomStrokeParams: FloatArray? = null
    /**
     * Holds the last stored switch value, shared by both evaluate paths; each path compares
     * against it and then overwrites it.
     */
    private var disableBloomStroke = false
    private var disableBloomStrokeExp: Expression? = null

    /**
     * True once load has stored a non-null params array; it does not depend on whether any entry
     * has been evaluated yet.
     */
    val hasBloomStrokeParams: Boolean get() = bloomStrokeParamsExps != null

    // 几何参数表达式
    private var bloomStrokeViewWidthExp: Expression? = null
    private var bloomStrokeViewHeightExp: Expression? = null
    private var bloomStrokeViewRadiusExp: Expression? = null

    private var uGeoPxPosXExp: Expression? = null
    private var uGeoPxPosYExp: Expression? = null
    private var uShapeEdgePowExp: Expression? = null
    private var uColorPowExp: Expression? = null
    private var uColorAddExp: Expression? = null
    private var uAlphaExp: Expression? = null
    private var uShapeEdgePxExp: Expression? = null
    private var uDarkerExp: Expression? = null
    private var uDarkerRangeXExp: Expression? = null
    private var uDarkerRangeYExp: Expression? = null
    private var uScaleXExp: Expression? = null
    private var uScaleYExp: Expression? = null
    private var uRotationTrigXExp: Expression? = null
    private var uRotationTrigYExp: Expression? = null
    private var uDirectionalLightIntensityExp: Expression? = null
    private var uDirectionalLightOppositeIntensityExp: Expression? = null
    private var uDirectionalLightAngleRangeExp: Expression? = null
    private var uDirectionalLightMinLightExp: Expression? = null
    private var uDirectionalLightLightWidthExp: Expression? = null
    private var uEdgeAmbientExp: Expression? = null
    private var uMainLightLengthExp: Expression? = null
    private var uIsIconExp: Expression? = null
    private var uBloomStrokeTransparentExp: Expression? = null

    // 光源参数
    private var uDirectionalLightDirectionXExp: Expression? = null
    private var uDirectionalLightDirectionYExp: Expression? = null
    private var uDirectionalLightDirectionZExp: Expression? = null

    // 几何参数求值结果
    private var uShapeEdgePx = 50.1f // 圆角半径 像素
    private var uShapeEdgePow = 1.7f // 圆角曲线幂
    private var uDirectionalLightDirectionX = 0f // 光源方向x
    private var uDirectionalLightDirectionY = 0f // 光源方向y
    private var uDirectionalLightDirectionZ = 0f // 光源方向z
    private var uDirectionalLightIntensity = 0.4f // 光源强度
    private var uDirectionalLightOppositeIntensity = 0.7f // 光源背面强度
    private var uDirectionalLightAngleRange = 0.4f // 光源夹角范围
    private var uEdgeAmbient = 0f // 边缘环境光强度
    private var uMainLightLength = 1f // 主光源长度
    private var uIsIcon = 0f // 是否为Icon
    private var uBloomStrokeTransparent = 0f // 描边是否透明

    private var uColorPow = 1.2f
    private var uAlpha = 1f
    private var uDarkerRangeX = 0.4f
    private var uDarkerRangeY = 0.5f
    private var uScaleX = 1f
    private var uScaleY = 1f
    private var uRotationTrigX = 1f
    private var uRotationTrigY = 0f
    private var uDirectionalLightMinLight = -0.5f
    private var uDirectionalLightLightWidth = 8f
    private var uDarker = 0f
    private var uColorAdd = 0f
    private var uGeoPxPosX = 0f
    private var uGeoPxPosY = 0f

    /**
     * Twelve zeros that are never written, sent by clearBloomStroke; its length matches
     * glassBloomParams, so the same setGlassBloom signature takes both.
     */
    private val emptyGlassBloomParams = FloatArray(12)
    /**
     * Rewritten in place on every evaluateSingleBloomStroke call; the index order used there is
     * the layout that setGlassBloom receives.
     */
    private val glassBloomParams = FloatArray(12)

    private var bloomStrokeViewWidth = 0f
    private var bloomStrokeViewHeight = 0f
    private var bloomStrokeViewRadius = 0f
    /**
     * Only builds expressions and sets hasConfig; nothing is evaluated here, so the stored results
     * keep their start values until an evaluate method runs.
     */
    override fun load(element: Element) {
        // 加载描边参数表达式数组
        bloomStrokeParamsExps = expressionCallback.onBuildMultiple(element, "params")

        // 加载描边相关表达式
        bloomStrokeViewWidthExp = expressionCallback.onBuild(element, "bloomStrokeWidth")
        bloomStrokeViewHeightExp = expressionCallback.onBuild(element, "bloomStrokeHeight")
        bloomStrokeViewRadiusExp = expressionCallback.onBuild(element, "bloomStrokeRadius")

        uDirectionalLightDirectionXExp =
            expressionCallback.onBuild(element, "uDirectionalLightDirectionX")
        uDirectionalLightDirectionYExp =
            expressionCallback.onBuild(element, "uDirectionalLightDirectionY")
        uDirectionalLightDirectionZExp =
            expressionCallback.onBuild(element, "uDirectionalLightDirectionZ")
        disableBloomStrokeExp = expressionCallback.onBuild(element, "disableBloomStroke")

        // 位置参数表达式
        uGeoPxPosXExp = expressionCallback.onBuild(element, "uGeoPxPosX")
        uGeoPxPosYExp = expressionCallback.onBuild(element, "uGeoPxPosY")

        // 效果参数表达式
        uShapeEdgePowExp = expressionCallback.onBuild(element, "uShapeEdgePow")
        uColorPowExp = expressionCallback.onBuild(element, "uColorPow")
        uColorAddExp = expressionCallback.onBuild(element, "uColorAdd")
        uAlphaExp = expressionCallback.onBuild(element, "uAlpha")
        uShapeEdgePxExp = expressionCallback.onBuild(element, "uShapeEdgePx")
        uDarkerExp = expressionCallback.onBuild(element, "uDarker")
        uDarkerRangeXExp = expressionCallback.onBuild(element, "uDarkerRangeX")
        uDarkerRangeYExp = expressionCallback.onBuild(element, "uDarkerRangeY")

        // 形状参数表达式
        uScaleXExp = expressionCallback.onBuild(element, "uScaleX")
        uScaleYExp = expressionCallback.onBuild(element, "uScaleY")
        uRotationTrigXExp = expressionCallback.onBuild(element, "uRotationTrigX")
        uRotationTrigYExp = expressionCallback.onBuild(element, "uRotationTrigY")

        // 光照参数表达式
        uDirectionalLightIntensityExp =
            expressionCallback.onBuild(element, "uDirectionalLightIntensity")
        uDirectionalLightOppositeIntensityExp =
            expressionCallback.onBuild(element, "uDirectionalLightOppositeIntensity")
        uDirectionalLightAngleRangeExp =
            expressionCallback.onBuild(element, "uDirectionalLightAngleRange")
        uDirectionalLightMinLightExp =
            expressionCallback.onBuild(element, "uDirectionalLightMinLight")
        uDirectionalLightLightWidthExp =
            expressionCallback.onBuild(element, "uDirectionalLightLightWidth")
        // These attribute names lack the u prefix of their fields; for example, edgeAmbient feeds
        // uEdgeAmbientExp.
        uEdgeAmbientExp =
            expressionCallback.onBuild(element, "edgeAmbient")
        uMainLightLengthExp =
            expressionCallback.onBuild(element, "mainLightLength")
        uIsIconExp =
            expressionCallback.onBuild(element, "isIcon")
        uBloomStrokeTransparentExp =
            expressionCallback.onBuild(element, "bloomStrokeTransparent")
        hasConfig = true
    }

    override fun evaluate() {
        // This is computed before the params check, but without a params array the method returns
        // before storing it, so in this path the switch alone has no effect.
        val disableBloomStrokeResult = evaluateInt(disableBloomStrokeExp, 0) != 0

        val exps = bloomStrokeParamsExps ?: return
        val size = exps.size

        var cached = bloomStrokeParams
        // A size change reallocates to zeros without counting as a change. Each new value is then
        // compared with 0, so one that evaluates to 0.0005 stays at 0 and raises nothing.
        if (cached == null || cached.size != size) {
            cached = FloatArray(size)
            bloomStrokeParams = cached
        }

        var changed = false
        for (i in 0 until size) {
            // A null entry is skipped, and a non-null one whose evaluation yields null falls back
            // to its cached value, so neither can set changed.
            val exp = exps[i] ?: continue
            val newV = evaluateFloat(exp, cached[i])
            // Only values that differ by more than 0.001 are written back; for example, cached 1.0
            // with a new 1.0008 is left at 1.0.
            if (floatChanged(cached[i], newV)) {
                cached[i] = newV
                changed = true
            }
        }

        // A toggle of the switch alone requests an update even when no param moved.
        if (changed || disableBloomStrokeResult != disableBloomStroke) {
            requestUpdate()
        }
        disableBloomStroke = disableBloomStrokeResult
    }


    /**
     * 清除描边效果
     */
    private fun clearBloomStroke(target: View) {
        // Both modes use this: it sends the zero array through setGlassBloom and then calls l_2.a,
        // in that order.
        ReflectionHelper.callObjectMethod(
            target,
            "setGlassBloom",
            arrayOf(FloatArray::class.java),
            emptyGlassBloomParams as Any
        )
        l_2.a(target)
    }

    override fun apply(target: View, materialModel: HyperMaterialModel) {
        if (shouldUpdate) {
            // The flag is cleared before the branch, so a single-mode config or a null params
            // array still consumes the pending update.
            resetUpdateFlag()
            if (disableBloomStroke) {
                clearBloomStroke(target)
            } else {
                bloomStrokeParams?.let {
                    if (!isSingleBloomStroke) {
                        l_2.d(target, it)
                    }
                }
            }
        }
    }

    /**
     * 单圆角矩形专用的描边应用方法
     */
    fun applySingleBloomStroke(target: View) {
        if (shouldUpdate) {
            resetUpdateFlag()
            if (disableBloomStroke) {
                clearBloomStroke(target)
            } else if (isSingleBloomStroke) {
                ReflectionHelper.callObjectMethod(
                    target,
                    "setGlassBloom",
                    arrayOf(FloatArray::class.java),
                    glassBloomParams as Any
                )
            }
        }
    }

    override fun clear(target: View) {
        // Nothing happens unless an update is pending, so a second clear with no new change in
        // between does nothing.
        if (shouldUpdate) {
            resetUpdateFlag()
            clearBloomStroke(target)
        }
    }

    /**
     * 处理单圆角矩形描边相关表达式求值
     */
    fun evaluateSingleBloomStroke() {
        val disableBloomStrokeResult = evaluateInt(disableBloomStrokeExp, 0) != 0
        // Each fallback applies when its expression is missing. For example, no uShapeEdgePx
        // attribute gives 50.1, which equals the start value, so that field never triggers an
        // update on its own.
        val uShapeEdgePxResult = evaluateFloat(uShapeEdgePxExp, 50.1f)
        val uShapeEdgePowResult = evaluateFloat(uShapeEdgePowExp, 1.7f)
        val uDirectionalLightDirectionXResult = evaluateFloat(uDirectionalLightDirectionXExp, 0.1f)
        val uDirectionalLightDirectionYResult = evaluateFloat(uDirectionalLightDirectionYExp, -1f)
        val uDirectionalLightDirectionZResult = evaluateFloat(uDirectionalLightDirectionZExp, 0.1f)
        val uDirectionalLightIntensityResult = evaluateFloat(uDirectionalLightIntensityExp, 0.4f)
        val uDirectionalLightOppositeIntensityResult =
            evaluateFloat(uDirectionalLightOppositeIntensityExp, 0.7f)
        val uDirectionalLightAngleRangeResult = evaluateFloat(uDirectionalLightAngleRangeExp, 0.4f)
        val uEdgeAmbientResult = evaluateFloat(uEdgeAmbientExp, 0f)
        val uMainLightLengthResult = evaluateFloat(uMainLightLengthExp, 1f)
        val uIsIconResult = evaluateFloat(uIsIconExp, 0f)
        val uBloomStrokeTransparentResult = evaluateFloat(uBloomStrokeTransparentExp, 0f)

        // Any one field moving by more than 0.001, or the switch toggling, requests an update; all
        // twelve values are stored afterwards either way.
        if (disableBloomStrokeResult != disableBloomStroke ||
            floatChanged(uShapeEdgePxResult, uShapeEdgePx) ||
            floatChanged(uShapeEdgePowResult, uShapeEdgePow) ||
            floatChanged(uDirectionalLightDirectionXResult, uDirectionalLightDirectionX) ||
            floatChanged(uDirectionalLightDirectionYResult, uDirectionalLightDirectionY) ||
            floatChanged(uDirectionalLightDirectionZResult, uDirectionalLightDirectionZ) ||
            floatChanged(uDirectionalLightIntensityResult, uDirectionalLightIntensity) ||
            floatChanged(
                uDirectionalLightOppositeIntensityResult,
                uDirectionalLightOppositeIntensity
            ) ||
            floatChanged(uDirectionalLightAngleRangeResult, uDirectionalLightAngleRange) ||
            floatChanged(uEdgeAmbientResult, uEdgeAmbient) ||
            floatChanged(uMainLightLengthResult, uMainLightLength) ||
            floatChanged(uIsIconResult, uIsIcon) ||
            floatChanged(uBloomStrokeTransparentResult, uBloomStrokeTransparent)
        ) {
            requestUpdate()
        }

        // Results are stored even when they are within 0.001 of the old value, so later
        // comparisons are against the latest evaluation rather than the last applied one.
        disableBloomStroke = disableBloomStrokeResult
        uShapeEdgePx = uShapeEdgePxResult
        uShapeEdgePow = uShapeEdgePowResult
        uDirectionalLightDirectionX = uDirectionalLightDirectionXResult
        uDirectionalLightDirectionY = uDirectionalLightDirectionYResult
        uDirectionalLightDirectionZ = uDirectionalLightDirectionZResult
        uDirectionalLightIntensity = uDirectionalLightIntensityResult
        uDirectionalLightOppositeIntensity = uDirectionalLightOppositeIntensityResult
        uDirectionalLightAngleRange = uDirectionalLightAngleRangeResult
        uEdgeAmbient = uEdgeAmbientResult
        uMainLightLength = uMainLightLengthResult
        uIsIcon = uIsIconResult
        uBloomStrokeTransparent = uBloomStrokeTransparentResult

        // Positions 0 to 11 follow the order of the fields above; changing the order changes what
        // setGlassBloom receives at each index.
        glassBloomParams[0] = uShapeEdgePx
        glassBloomParams[1] = uShapeEdgePow
        glassBloomParams[2] = uDirectionalLightDirectionX
        glassBloomParams[3] = uDirectionalLightDirectionY
        glassBloomParams[4] = uDirectionalLightDirectionZ
        glassBloomParams[5] = uDirectionalLightIntensity
        glassBloomParams[6] = uDirectionalLightOppositeIntensity
        glassBloomParams[7] = uDirectionalLightAngleRange
        glassBloomParams[8] = uEdgeAmbient
        glassBloomParams[9] = uMainLightLength
        glassBloomParams[10] = uIsIcon
        glassBloomParams[11] = uBloomStrokeTransparent
    }

    /**
     * 初始化单圆角矩形描边
     */
    fun initSingleBloomStroke() {
        // Only switches the mode; glassBloomParams stays at zeros until evaluateSingleBloomStroke
        // runs.
        isSingleBloomStroke = true
    }
}
