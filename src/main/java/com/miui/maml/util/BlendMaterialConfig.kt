/*
 * Tracks a list of blend colors and modes built from the colors and colorModes attributes, plus a
 * disableBlend switch. evaluate parses each color string and mode into reused IntArrays and raises
 * shouldUpdate only when a slot or the switch changes. apply or applyWithBlur then packs the pairs
 * with a non-negative mode into Point objects and hands them to r_2.g, or calls clearBlend when
 * the switch is on. The caches and the Point list are state shared between these calls, so
 * evaluate has to run before apply for new values to reach the View.
 */
package com.miui.maml.util

import android.graphics.Point
import android.view.View
import com.miui.maml.data.Expression
import com.miui.maml.elements.LayerScreenElement
import miuix.core.util.r_2
import org.w3c.dom.Element
import java.util.ArrayList

/**
 * Blend混合材质配置管理类
 * 负责管理混合材质相关的表达式和应用逻辑
 */
class BlendMaterialConfig(
    layerScreenElement: LayerScreenElement,
    expressionCallback: ExpressionCallback
) : BaseMaterialConfig(layerScreenElement, expressionCallback) {

    // 颜色与模式表达式数组
    private var blendColorsExp: Array<Expression?>? = null
    private var blendModesExp: Array<Expression?>? = null
    private var disableBlendExp: Expression? = null

    // 源数据存储
    private var blendColors: IntArray? = null
    private var blendModes: IntArray? = null
    /**
     * Holds the last stored switch value; evaluate compares against it to detect a toggle.
     */
    private var disableBlend = false

    // 复用的配置列表，避免重复分配
    private val blendColorConfigs = ArrayList<Point>()

    override fun load(element: Element) {
        blendColorsExp = expressionCallback.onBuildMultiple(element, "colors")
        blendModesExp = expressionCallback.onBuildMultiple(element, "colorModes")
        disableBlendExp = expressionCallback.onBuild(element, "disableBlend")

        hasConfig = true
    }

    override fun evaluate() {
        // This is read before the early returns but stored only at the end, so a return below
        // keeps the previous switch value.
        val disableBlendResult = evaluateInt(disableBlendExp, 0) != 0

        val modesExp = blendModesExp ?: return
        val colorsExp = blendColorsExp ?: return

        val size = modesExp.size
        // Both lists must have the same non-zero length; for example, three colors with two modes
        // leaves all caches and the update flag untouched.
        if (size != colorsExp.size || size == 0) return

        var cached = blendColors
        if (cached == null || cached.size != size) {
            // A fresh array starts at zeros, so a slot that is never filled afterwards holds color
            // 0 and mode 0.
            cached = IntArray(size)
            blendColors = cached
        }

        var modeCached = blendModes
        if (modeCached == null || modeCached.size != size) {
            modeCached = IntArray(size)
            blendModes = modeCached
        }

        var changed = false
        for (i in 0 until size) {
            val colorExp = colorsExp[i] ?: continue
            val modeExp = modesExp[i] ?: continue

            val str = evaluateString(colorExp, null)
            val mode = evaluateInt(modeExp, -1)

            // An empty color string or a negative mode, including the -1 default for a null
            // result, keeps the slot's previous cached pair.
            if (isNotEmpty(str) && mode >= 0) {
                val color = ColorParser(layerElement.variables, str).getColor()
                if (cached[i] != color || modeCached[i] != mode) {
                    changed = true
                }
                cached[i] = color
                modeCached[i] = mode
            }
        }

        if (changed || disableBlendResult != disableBlend) {
            requestUpdate()
        }

        disableBlend = disableBlendResult
    }

    /**
     * 清除混合效果
     */
    private fun clearBlend(target: View) {
        r_2.b(target)
    }

    override fun apply(target: View, materialModel: HyperMaterialModel) {
        if (shouldUpdate) {
            if (disableBlend) {
                clearBlend(target)
            } else {
                val modes = blendModes ?: return
                val colors = blendColors ?: return
                blendColorConfigs.clear()
                for (i in 0 until minOf(modes.size, colors.size)) {
                    if (modes[i] >= 0) {
                        // Point serves as a pair here: x carries the parsed color and y carries
                        // the mode.
                        blendColorConfigs.add(Point(colors[i], modes[i]))
                    }
                }
                r_2.g(target, blendColorConfigs)

                // 重置更新标志
                resetUpdateFlag()
            }
        }
    }

    /**
     * 带模糊开关的apply方法，模糊未开启时先设置视图的混合状态
     */
    fun applyWithBlur(target: View, blurOpen: Boolean, setting: Int) {
        if (shouldUpdate) {
            if (disableBlend) {
                clearBlend(target)
            } else {
                val modes = blendModes ?: return
                val colors = blendColors ?: return
                blendColorConfigs.clear()
                for (i in 0 until minOf(modes.size, colors.size)) {
                    if (modes[i] >= 0) {
                        blendColorConfigs.add(Point(colors[i], modes[i]))
                    }
                }

                // 根据模糊开关处理
                if (blurOpen) {
                    r_2.g(target, blendColorConfigs)
                } else {
                    // When blur is off, these two calls run before r_2.g receives the same list.
                    r_2.u(target, true)
                    r_2.y(1, target)
                    r_2.g(target, blendColorConfigs)
                }
                resetUpdateFlag()
            }
        }
    }

    override fun clear(target: View) {
        if (shouldUpdate) {
            resetUpdateFlag()
            clearBlend(target)
        }
    }
}
