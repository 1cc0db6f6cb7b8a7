/*
 * Lets a material config build expressions from an XML element by name, singly or as an array.
 */
package com.miui.maml.util

import com.miui.maml.data.Expression
import org.w3c.dom.Element

interface ExpressionCallback {
    fun covertVariable(value: Double): Float
    fun onBuild(node: Element, str: String): Expression?
    fun onBuildMultiple(node: Element, str: String): Array<Expression?>
}
