/*
 * Lets JavaScript in a web page read and write the shared Variables store and trigger actions on
 * the owning WebViewScreenElement. Each annotated method is a thin pass-through: reads go by index
 * or name, writes go by name, and the two register calls return whatever Int the store gives back.
 * No state is kept beyond the two references taken at construction.
 */
package com.miui.maml.elements.web

import android.webkit.JavascriptInterface
import com.miui.maml.data.Variables
import com.miui.maml.elements.WebViewScreenElement
import java.lang.ref.WeakReference

class MamlInterface(
    private val mVariables: Variables,
    webViewScreenElement: WebViewScreenElement
) {
    /**
     * Held weakly so the bridge does not keep the element alive; once the element is collected,
     * doAction silently does nothing.
     */
    private val mWebViewScreenElementRef = WeakReference(webViewScreenElement)

    @JavascriptInterface
    fun doAction(action: String?) {
        mWebViewScreenElementRef.get()?.performAction(action)
    }

    @JavascriptInterface
    fun getDoubleByIndex(index: Int): Double = mVariables.getDouble(index)

    @JavascriptInterface
    fun getDoubleByName(name: String?): Double = mVariables.getDouble(name)

    @JavascriptInterface
    fun getObjByIndex(index: Int): Any? = mVariables[index]

    @JavascriptInterface
    fun getObjByName(name: String?): Any? = mVariables[name]

    @JavascriptInterface
    fun getStringByIndex(index: Int): String? = mVariables.getString(index)

    @JavascriptInterface
    fun getStringByName(name: String?): String? = mVariables.getString(name)

    @JavascriptInterface
    fun putDouble(name: String?, value: Double) {
        // The separate putDouble and putInt methods choose the matching Variables.put overload
        // from the parameter's Kotlin type.
        mVariables.put(name, value)
    }

    @JavascriptInterface
    fun putInt(name: String?, value: Int) {
        mVariables.put(name, value)
    }

    @JavascriptInterface
    fun putObj(name: String?, obj: Any?) {
        mVariables.put(name, obj)
    }

    @JavascriptInterface
    fun putString(name: String?, value: String?) {
        mVariables.put(name, value)
    }

    @JavascriptInterface
    fun registerDoubleVariable(name: String?): Int = mVariables.registerDoubleVariable(name)

    @JavascriptInterface
    fun registerVariable(name: String?): Int = mVariables.registerVariable(name)
}
