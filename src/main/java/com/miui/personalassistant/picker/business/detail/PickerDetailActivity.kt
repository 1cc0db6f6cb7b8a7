/*
 * Acts as an entry point that shows no UI of its own. It merges the intent extras with the URI
 * query parameters and marks the open as external unless the caller said otherwise. It then
 * relaunches PickerHomeActivity in a fresh task with those extras and finishes itself. The
 * companion helpers build the launching intents for the widget, app and recommend flows. The app
 * and recommend helpers share one builder that sets the external flag to "false" and the type to
 * 3.
 */
package com.miui.personalassistant.picker.business.detail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.miui.personalassistant.picker.business.home.pages.PickerHomeActivity
import com.miui.personalassistant.utils.CommonUtils

class PickerDetailActivity : Activity() {
    private fun compatExtrasFromIntentData(): Bundle {
        // Query parameters are written after the existing extras, so a query key overrides an
        // extra of the same name.
        val bundle = intent.extras ?: Bundle()
        intent.data?.also { uri ->
            if (!CommonUtils.isEmptyObject(uri.queryParameterNames)) {
                for (queryParameterName in uri.queryParameterNames) {
                    readAndPutData(bundle, queryParameterName, uri.getQueryParameter(queryParameterName))
                }
            }
        }
        return bundle
    }

    // Stores a query value as a boolean or an int where it parses as one, otherwise as a string
    private fun readAndPutData(bundle: Bundle, key: String, value: String?) {
        if (value == null) {
            return
        }
        // Example: "?isCanDrag=false&type=3&name=abc" gives boolean false, int 3 and string "abc";
        // a value like "12a" or one past the Int range throws inside Integer.valueOf and falls
        // back to a string.
        if (value == "false") {
            bundle.putBoolean(key, false)
        } else if (value == "true") {
            bundle.putBoolean(key, true)
        } else {
            try {
                bundle.putInt(key, Integer.valueOf(value))
            } catch (e: Exception) {
                bundle.putString(key, value)
            }
        }
    }

    public override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        val extras: Bundle = compatExtrasFromIntentData()
        // An absent or empty value defaults to "true", so launches by URI without the key count as
        // external; the else branch writes back the value already present.
        extras.getString("key_is_external_open_detail").let {
            if (TextUtils.isEmpty(it)) {
                extras.putString("key_is_external_open_detail", "true")
            } else {
                extras.putString("key_is_external_open_detail", it)
            }
        }
        val intent = Intent(this, PickerHomeActivity::class.java).apply {
            // CLEAR_TASK together with NEW_TASK clears the existing task the home activity would
            // join before starting it.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        extras.putString("routerFrom", "/detail")
        intent.putExtras(extras)
        // If nothing resolves the intent the launch is skipped, but finish still runs so this
        // activity does not stay open.
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
        }
        finish()
    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun startPickerDetailForWidget (
            context: Context,
            titleName: String,
            implUniqueCode: String,
            appPackage: String? = null,
            type: Int,
            openSource: Int = 1,
            isCanDrag: Boolean = true,
            pickerTipSource: Int
        ) {
            context.startActivity(Intent(context, PickerDetailActivity::class.java).apply {
                // Type is passed as a string here, whereas the shared app builder passes the int
                // 3.
                putExtra("type", type.toString())
                putExtra("titleName", titleName)
                putExtra("implUniqueCode", implUniqueCode)
                putExtra("appPackage", appPackage)
                putExtra("openSource", openSource)
                putExtra("isCanDrag", isCanDrag)
                putExtra("picker_tip_source", pickerTipSource)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            })
        }

        @JvmStatic
        fun startPickerDetailForApp(
            context: Context,
            appPackage: String,
            titleName: String,
            openSource: Int,
            pickerTipSource: Int,
            implUniqueCode: String
        ) {
            // An empty widget name is passed; the caller's openSource and pickerTipSource are
            // kept.
            startPickerDetailAppDimension(context, appPackage, titleName, "", openSource, pickerTipSource, implUniqueCode)
        }

        @JvmStatic
        fun startPickerDetailFromRecommend (
            context: Context,
            appPackage: String,
            titleName: String,
            widgetName: String,
            implUniqueCode: String
        ) {
            // Recommend launches fix openSource and pickerTipSource at 1.
            startPickerDetailAppDimension(context, appPackage, titleName, widgetName, 1, 1, implUniqueCode)
        }

        private fun startPickerDetailAppDimension(context: Context,
                                                  appPackage: String,
                                                  title: String,
                                                  widgetName: String,
                                                  openSource: Int,
                                                  pickerTipSource: Int,
                                                  implUniqueCode: String) {
            context.startActivity(Intent(context, PickerDetailActivity::class.java).apply {
                putExtra("key_is_external_open_detail", "false")
                putExtra("type", 3)
                putExtra("appPackage", appPackage)
                putExtra("titleName", title)
                putExtra("widgetName", widgetName)
                putExtra("openSource", openSource)
                putExtra("picker_tip_source", pickerTipSource)
                putExtra("implUniqueCode", implUniqueCode)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            })
        }
    }
}
