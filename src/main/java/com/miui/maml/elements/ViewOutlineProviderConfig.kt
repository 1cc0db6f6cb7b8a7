/*
 * Reads outline settings from the first ViewOutlineProvider child of an element and keeps them as
 * expressions bound to the given Variables, for callers to evaluate later. load scans children in
 * document order, stops at the first match and fills every field from it. Before that, the getters
 * return null or 0 and hasConfig is false. Nothing here evaluates the expressions.
 */
package com.miui.maml.elements

import android.text.TextUtils
import com.miui.maml.data.Expression
import com.miui.maml.data.Variables
import org.w3c.dom.Element
import org.w3c.dom.Node

class ViewOutlineProviderConfig(private val mVariables: Variables) {
    private var mViewOutlineBottomExp: Expression? = null
    private var mViewOutlineLeftExp: Expression? = null
    private var mViewOutlinePathDataExp: Expression? = null
    private var mViewOutlineRadiusExp: Expression? = null
    private var mViewOutlineRightExp: Expression? = null
    private var mViewOutlineScaleToFit = 0
    private var mViewOutlineTopExp: Expression? = null

    private var mViewOutlineType: String? = null

    private fun getAttr(element: Element, name: String): String {
        val attr = element.getAttribute(name)
        return attr
    }

    /**
     * Falls back to def when the attribute is missing, empty or not a decimal integer; for example
     * "2" gives 2 and "2.5" gives def.
     */
    private fun getAttrAsInt(element: Element, name: String, def: Int): Int {
        val attr = element.getAttribute(name)
        if (!TextUtils.isEmpty(attr)) {
            return try {
                Integer.parseInt(attr)
            } catch (e: NumberFormatException) {
                def
            }
        }
        return def
    }

    private fun initializeFromElement(element: Element) {
        // type is stored as given, and hasConfig only checks that it is non-empty, so any
        // non-empty value counts as configured.
        mViewOutlineType = element.getAttribute("type")
        mViewOutlineLeftExp = Expression.build(mVariables, getAttr(element, "left"))
        mViewOutlineTopExp = Expression.build(mVariables, getAttr(element, "top"))
        mViewOutlineRightExp = Expression.build(mVariables, getAttr(element, "right"))
        mViewOutlineBottomExp = Expression.build(mVariables, getAttr(element, "bottom"))
        mViewOutlineRadiusExp = Expression.build(mVariables, getAttr(element, "radius"))
        mViewOutlinePathDataExp = Expression.build(mVariables, getAttr(element, "pathData"))
        // scaleToFit becomes 0 when the attribute is missing or malformed.
        mViewOutlineScaleToFit = getAttrAsInt(element, "scaleToFit", 0)
    }

    fun hasConfig(): Boolean = !TextUtils.isEmpty(mViewOutlineType)

    fun load(node: Element) {
        node.childNodes.let { children ->
            for (i in 0 until children.length) {
                children.item(i).run {
                    // Non-element nodes such as text and comments are skipped. The return ends
                    // load at the first matching child, so later ViewOutlineProvider elements are
                    // ignored. If no child matches, the fields keep whatever they held before.
                    if (nodeType == Node.ELEMENT_NODE) {
                        (children.item(i) as Element).let { child ->
                            if (TextUtils.equals("ViewOutlineProvider", child.tagName)) {
                                return initializeFromElement(child)
                            }
                        }
                    }
                }
            }
        }
    }

    val bottomExp: Expression?
        get() = mViewOutlineBottomExp

    val leftExp: Expression?
        get() = mViewOutlineLeftExp

    val pathDataExp: Expression?
        get() = mViewOutlinePathDataExp

    val radiusExp: Expression?
        get() = mViewOutlineRadiusExp

    val rightExp: Expression?
        get() = mViewOutlineRightExp

    val scaleToFit: Int
        get() = mViewOutlineScaleToFit

    val topExp: Expression?
        get() = mViewOutlineTopExp

    val type: String?
        get() = mViewOutlineType
}
