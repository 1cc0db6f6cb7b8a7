/*
 * Shows a cancelable install prompt over a transparent layout for the app whose package name comes
 * in the launching intent. onCreate reads the title, the package name and optional extra text,
 * records a popup exposure event, then picks an icon and a message by matching the package name
 * against a fixed list and shows the dialog. The button handlers and the cancel listener are each
 * given this activity, and its public packageName, instanceId and from fields are filled by
 * onCreate and reportPopupExposure before the dialog appears. A missing or empty package name
 * closes the activity with no dialog and no exposure event.
 */
package com.miui.personalassistant.service.zalneza.setting.ui

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.util.DialogClickListener
import com.miui.personalassistant.utils.AppLog
import app.track2.AnalyticsTracker
import java.util.HashMap
import miuix.appcompat.app.AlertDialog
import miuix.appcompat.app.AppCompatActivity
import miuix.appcompat.app.m0_2

class JumpInstallAppActivity : AppCompatActivity() {
    /**
     * Empty when the extra is absent, which makes the dialog use the generic install title.
     */
    private var title: String? = null
    // Read by the install dialog's click listener.
    @JvmField
    var packageName: String? = null
    /**
     * Stays null if reading the extras throws; a null or empty value makes each branch below use
     * its own default message, or no message.
     */
    private var extraText: String? = null
    /**
     * Kept so onDestroy can dismiss a dialog that is still showing.
     */
    private var dialog: AlertDialog? = null
    // Read by the install dialog's click listener.
    @JvmField
    var instanceId: String? = null
    // Read by the install dialog's click listener.
    @JvmField
    var from: String? = null

    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.pa_layout_transparent)
        m0_2.a(this)
        val intent = intent
        this.title = intent.getStringExtra("title") ?: ""
        // A missing extra becomes an empty string, so the check below catches both absent and
        // empty package names.
        val stringExtra = intent.getStringExtra("package_name") ?: ""
        this.packageName = stringExtra
        AppLog.info(
            "JumpInstallAppActivity",
            "onCreate title=" + this.title + ", pkgName=" + stringExtra
        )
        // Finishing here skips both the exposure report and the dialog, so nothing is tracked for
        // a request with no package.
        if (TextUtils.isEmpty(this.packageName)) {
            finish()
            return
        }
        // Any failure while reading extras or reporting is logged and swallowed; the dialog is
        // still built, with extraText possibly null and instanceId or from possibly unset.
        try {
            this.extraText = intent.getStringExtra("extra_text")
            reportPopupExposure(intent)
        } catch (e: Exception) {
            AppLog.errorWithException("JumpInstallAppActivity", "getIntent error", e)
        }
        val builder = AlertDialog.Builder(this)
        // An empty title, including a missing one, falls back to the generic install string
        // resource.
        if (TextUtils.isEmpty(this.title)) {
            builder.setTitle(R.string.pa_comm_install_apk)
        } else {
            builder.setTitle(this.title)
        }
        val pkgName = this.packageName
        val text = this.extraText
        // Each branch matches one fixed package name and sets its icon; many then fill the
        // placeholder of a per-app string with either the extra text or a per-app default. Calling
        // equals on the literal also copes with a null pkgName.
        if ("com.eg.android.AlipayGphone".equals(pkgName)) {
            builder.setIcon(R.drawable.pa_ic_alipay)
            // For example, with no extra text the argument is pa_comm_epidemic_data_text; with
            // extra text "X" the same template is filled with "X".
            if (TextUtils.isEmpty(text)) {
                builder.setMessage(
                    String.format(
                        getString(R.string.pa_comm_please_install_alipay),
                        getString(R.string.pa_comm_epidemic_data_text)
                    )
                )
            } else {
                builder.setMessage(
                    String.format(
                        getString(R.string.pa_comm_please_install_alipay),
                        text
                    )
                )
            }
        } else if ("com.baidu.BaiduMap".equals(pkgName)) {
            builder.setIcon(R.drawable.pa_ic_baidu)
            if (TextUtils.isEmpty(text)) {
                builder.setMessage(
                    String.format(
                        getString(R.string.pa_comm_please_install_baidu),
                        getString(R.string.pa_comm_boardingReminder_text)
                    )
                )
            } else {
                builder.setMessage(
                    String.format(
                        getString(R.string.pa_comm_please_install_baidu),
                        text
                    )
                )
            }
        } else if ("com.mi.health".equals(pkgName)) {
            builder.setIcon(R.drawable.pa_ic_mi_health)
            // This branch ignores extraText and uses a fixed message with no placeholder.
            builder.setMessage(R.string.pa_comm_menstrual_please_install_health)
        } else if ("com.tencent.mm".equals(pkgName)) {
            builder.setIcon(R.drawable.pa_ic_wx)
            // With no extra text the placeholder is filled with an empty string, so only the
            // template's own words remain.
            if (TextUtils.isEmpty(text)) {
                builder.setMessage(
                    String.format(
                        getString(R.string.pa_comm_please_install_wx),
                        ""
                    )
                )
            } else {
                builder.setMessage(
                    String.format(
                        getString(R.string.pa_comm_please_install_wx),
                        text
                    )
                )
            }
        } else if ("com.autonavi.minimap".equals(pkgName)) {
            builder.setIcon(R.drawable.pa_gaode)
            if (TextUtils.isEmpty(text)) {
                builder.setMessage(
                    String.format(
                        getString(R.string.pa_comm_please_install_gaode),
                        getString(R.string.pa_comm_boardingReminder_text)
                    )
                )
            } else {
                builder.setMessage(
                    String.format(
                        getString(R.string.pa_comm_please_install_gaode),
                        text
                    )
                )
            }
        } else if ("com.sankuai.meituan".equals(pkgName)) {
            // This branch and the next four always pass pa_comm_takeout_text as the argument and
            // never read extraText.
            builder.setIcon(R.drawable.pa_ic_meituan)
            builder.setMessage(
                String.format(
                    getString(R.string.pa_comm_please_install_meituan),
                    getString(R.string.pa_comm_takeout_text)
                )
            )
        } else if ("com.sankuai.meituan.takeoutnew".equals(pkgName)) {
            builder.setIcon(R.drawable.pa_ic_meituan_takeout)
            builder.setMessage(
                String.format(
                    getString(R.string.pa_comm_please_install_meituan_takeout),
                    getString(R.string.pa_comm_takeout_text)
                )
            )
        } else if ("me.ele".equals(pkgName)) {
            builder.setIcon(R.drawable.pa_ic_ele)
            builder.setMessage(
                String.format(
                    getString(R.string.pa_comm_please_install_ele),
                    getString(R.string.pa_comm_takeout_text)
                )
            )
        } else if ("com.starbucks.cn".equals(pkgName)) {
            builder.setIcon(R.drawable.pa_ic_starbucks)
            builder.setMessage(
                String.format(
                    getString(R.string.pa_comm_please_install_starbucks),
                    getString(R.string.pa_comm_takeout_text)
                )
            )
        } else if ("com.lucky.luckyclient".equals(pkgName)) {
            builder.setIcon(R.drawable.pa_ic_lucky)
            builder.setMessage(
                String.format(
                    getString(R.string.pa_comm_please_install_lucky),
                    getString(R.string.pa_comm_takeout_text)
                )
            )
        } else if ("com.miui.weather2".equals(pkgName)) {
            builder.setIcon(R.drawable.pa_weather_icon)
            builder.setMessage(
                String.format(
                    getString(R.string.pa_comm_please_install_weather),
                    getString(R.string.pa_comm_install_weather_text)
                )
            )
        } else if ("com.alibaba.android.rimet".equals(pkgName)) {
            // This branch and the next two share pa_page_attendance_title as the argument, again
            // ignoring extraText.
            builder.setIcon(R.drawable.pa_ding_app)
            builder.setMessage(
                String.format(
                    getString(R.string.pa_comm_please_install_ding),
                    getString(R.string.pa_page_attendance_title)
                )
            )
        } else if ("com.ss.android.lark".equals(pkgName)) {
            builder.setIcon(R.drawable.pa_lark_app)
            builder.setMessage(
                String.format(
                    getString(R.string.pa_comm_please_install_lark),
                    getString(R.string.pa_page_attendance_title)
                )
            )
        } else if ("com.tencent.wework".equals(pkgName)) {
            builder.setIcon(R.drawable.pa_wework_app)
            builder.setMessage(
                String.format(
                    getString(R.string.pa_comm_please_install_wework),
                    getString(R.string.pa_page_attendance_title)
                )
            )
        } else if ("com.xiaomi.smarthome".equals(pkgName)) {
            builder.setIcon(R.drawable.pa_ic_smart_home)
            builder.setMessage(
                String.format(
                    getString(R.string.pa_comm_please_install_smarthome),
                    getString(R.string.pa_page_iot_title)
                )
            )
        } else if ("com.tencent.qqmusic".equals(pkgName)) {
            // This and the next two branches set only an icon, so the dialog shows no message even
            // when extra text was given.
            builder.setIcon(R.drawable.pa_qq_music_icon)
        } else if ("com.ximalaya.ting.android".equals(pkgName)) {
            builder.setIcon(R.drawable.pa_ximalaya_icon)
        } else if ("com.sina.weibo".equals(pkgName)) {
            builder.setIcon(R.drawable.pa_sina_weibo_icon)
        } else if ("com.mipay.wallet".equals(pkgName)) {
            // Here the extra text is used directly, and a null value becomes an empty argument,
            // since this branch has no per-app default.
            builder.setIcon(R.drawable.pa_wallet_icon)
            builder.setMessage(
                String.format(
                    getString(R.string.pa_comm_please_install_wallet),
                    text ?: ""
                )
            )
        } else if (text != null && text.isNotEmpty()) {
            builder.setMessage(text)
        }
        builder.setNegativeButton(R.string.pa_comm_cancel, DialogClickListener(this, 1))
        builder.setPositiveButton(R.string.pa_comm_confirm, JumpInstallAppClickListener(this))
        // Cancelling, for example with the back key, goes to JumpInstallAppCancelListener rather
        // than to either button handler.
        builder.setCancelable(true)
        // The dialog is stored before it is shown so onDestroy can reach it; the cancel listener
        // is set on the created dialog, not on the builder.
        val alertDialog = builder.create()
        this.dialog = alertDialog
        alertDialog.setOnCancelListener(JumpInstallAppCancelListener(this))
        alertDialog.show()
    }

    /**
     * dialog is null when onCreate finished early on an empty package name, so the safe call skips
     * the dismiss in that case.
     */
    override fun onDestroy() {
        super.onDestroy()
        dialog?.dismiss()
    }

    override fun onResume() {
        super.onResume()
        m0_2.a(this)
    }

    /**
     * Also stores instanceId and from for the dialog listeners, so it must run before the dialog
     * is shown; each null value is sent as an empty string, for example a missing instance_id
     * gives self_component_intentId "".
     */
    private fun reportPopupExposure(intent: Intent) {
        this.instanceId = intent.getStringExtra("instance_id")
        val stringExtra = intent.getStringExtra("from")
        this.from = stringExtra
        val currentInstanceId = this.instanceId
        val currentPackageName = this.packageName
        val hashMap = HashMap<String, Any>()
        hashMap["popup_name"] = "安装APP弹窗"
        hashMap["expose_element_source"] = stringExtra ?: ""
        hashMap["self_component_intentId"] = currentInstanceId ?: ""
        hashMap["expose_element_text"] = currentPackageName ?: ""
        // Sent once in each onCreate that passes the package check, before the user has acted on
        // the dialog.
        AnalyticsTracker.trackExpose(
            "603.35.1.1.35019",
            hashMap
        )
    }
}
