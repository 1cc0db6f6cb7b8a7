/*
 * Abstract base for material configs. A subclass builds its expressions in load, and evaluate
 * compares fresh results with cached ones, calling requestUpdate on a change. apply and clear then
 * act on a target View, and they are where resetUpdateFlag is called. The class also holds shared
 * evaluation helpers that tolerate null input.
 */
package com.miui.maml.util

import android.text.TextUtils
import android.view.View
import com.miui.maml.data.Expression
import com.miui.maml.elements.LayerScreenElement
import org.w3c.dom.Element

/**
 * 基础材质配置抽象类
 * 定义材质配置的基本结构和操作接口，包含表达式处理、更新标志管理等通用功能
 */
abstract class BaseMaterialConfig(
    val layerElement: LayerScreenElement,
    val expressionCallback: ExpressionCallback
) {
    /**
     * Both BlendMaterialConfig and BloomStrokeMaterialConfig set this to true as the last step of
     * load.
     */
    var hasConfig: Boolean = false
    var shouldUpdate: Boolean = false

    /**
     * 加载XML配置
     */
    abstract fun load(element: Element)

    /**
     * 执行表达式求值
     */
    abstract fun evaluate()

    /**
     * 应用配置到目标视图
     */
    abstract fun apply(target: View, materialModel: HyperMaterialModel)

    /**
     * 清除配置效果
     */
    abstract fun clear(target: View)

    /**
     * 浮点数比较（避免直接使用==）
     */
    fun floatChanged(value1: Float, value2: Float, epsilon: Float = 0.001f): Boolean =
        Math.abs(value1 - value2) > epsilon

    /**
     * 安全字符串检查
     */
    fun isNotEmpty(str: String?): Boolean = !TextUtils.isEmpty(str)

    /**
     * 安全求值函数：字符串
     */
    fun evaluateString(expression: Expression?, default: String?): String? {
        return expression?.evaluateStr() ?: default
    }

    /**
     * 安全求值函数：整数
     */
    fun evaluateInt(expression: Expression?, default: Int): Int {
        // Returns default when expression is null or the evaluation chain yields null. Blend
        // passes -1 here so that a missing mode can be told apart from a real one.
        return expression?.evaluate()?.toInt() ?: default
    }

    /**
     * 安全求值函数：浮点数
     */
    fun evaluateFloat(expression: Expression?, default: Float): Float {
        return expression?.evaluate()?.toFloat() ?: default
    }

    /**
     * 标记需要更新
     */
    fun requestUpdate() {
        shouldUpdate = true
    }

    /**
     * 清除更新标志
     */
    fun resetUpdateFlag() {
        shouldUpdate = false
    }
}
