/*
 * Restyles a miuix AlertDialog that is already built for light or dark mode by swapping the colors
 * and backgrounds of its title, message, window panel and buttons. applyDarkMode first reaches the
 * dialog's internal controller through reflection. The title color and the panel background need
 * that controller and are skipped when it can't be read. The message color and button backgrounds
 * use the dialog's own accessors and run either way. An exception thrown in any of the styling
 * steps is logged and ends the steps after it.
 */
package com.miui.personalassistant.service.travel.util

import android.content.DialogInterface
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.miui.personalassistant.R
import miuix.appcompat.app.AlertDialog

class MIUIXAlertDialogWrapper(dialog: AlertDialog) {
    @JvmField
    val dialog = dialog

    fun applyDarkMode(activity: FragmentActivity, dark: Boolean) {
        // The dialog's controller is private, so it is read via reflection
        val alertController: Any? = try {
            // getDeclaredField looks only at the dialog's exact runtime class, so for a subclass
            // of AlertDialog it throws NoSuchFieldException and the controller stays null.
            dialog.javaClass.getDeclaredField("mAlert").apply {
                isAccessible = true
            }.get(dialog)
        } catch (e: Exception) {
            Log.e(TAG, "getAlertController err", e)
            null
        }

        try {
            alertController?.let {
                // miuix_appcompat_dialog_default_title_text_color_light/dark
                applyDialogTitleTextColor(activity, it, dark)

                // miuix_appcompat_immersion_window_bg_light/dark
                applyDialogBackgroundColor(activity, it, dark)
            }

            // miuix_appcompat_dialog_default_message_text_color_light/dark
            applyDialogMessageTextColor(activity, dark)

            applyDialogButtonBackgroundColor(activity, dark)
        } catch (e: Exception) {
            Log.e(TAG, "processDialogDarkModeChanged err", e)
        }
    }

    /**
     * Both buttons get the same background resource. The negative button gets a new Drawable from
     * the constant state so the two views don't share one Drawable instance and its bounds or
     * state. Only the negative button's text color is changed here.
     */
    private fun applyDialogButtonBackgroundColor(activity: FragmentActivity, dark: Boolean) {
        // miuix_appcompat_dialog_default_btn_bg_light/dark
        val buttonDrawable = ContextCompat.getDrawable(
            activity, if (dark) {
                R.drawable.miuix_appcompat_dialog_default_btn_bg_dark
            } else {
                R.drawable.miuix_appcompat_dialog_default_btn_bg_light
            }
        )
        val btnPositive = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        btnPositive?.background = buttonDrawable

        val btnNegative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
        btnNegative?.apply {
            background = buttonDrawable?.constantState?.newDrawable(activity.resources)

            // miuix_appcompat_button_text_light/dark
            val buttonTextColor = ContextCompat.getColor(
                activity, if (dark) {
                    R.color.miuix_appcompat_button_text_dark
                } else {
                    R.color.miuix_appcompat_button_text_light
                }
            )
            setTextColor(buttonTextColor)
        }
    }

    /**
     * A null messageView leaves the message unchanged.
     */
    private fun applyDialogMessageTextColor(activity: FragmentActivity, dark: Boolean) {
        val messageView = dialog.messageView

        messageView?.apply {
            // miuix_appcompat_dialog_default_message_text_color_light/dark
            val messageTextColor = ContextCompat.getColor(
                activity, if (dark) {
                    R.color.miuix_appcompat_dialog_default_message_text_color_dark
                } else {
                    R.color.miuix_appcompat_dialog_default_message_text_color_light
                }
            )
            setTextColor(messageTextColor)
        }
    }

    private fun applyDialogBackgroundColor( // miuix_appcompat_immersion_window_bg_light/dark
        activity: FragmentActivity, alertController: Any, dark: Boolean
    ) {
        // Reads the controller's mParentPanel; a missing field or a value that isn't a View is
        // logged and leaves the panel background unchanged.
        val mParentPanel: View? = try {
            val declaredField = alertController.javaClass.getDeclaredField("mParentPanel")
            declaredField.isAccessible = true
            val obj = declaredField.get(alertController)
            if (obj is View) {
                obj
            } else {
                Log.e(TAG, "getDialogView failed: is not a View")
                null
            }
        } catch (e: Exception) {
            Log.e(TAG, "getDialogView err", e)
            null
        }

        mParentPanel?.apply {
            // miuix_appcompat_immersion_window_bg_light/dark
            val dialogBgDrawable = ContextCompat.getDrawable(
                activity, if (dark) {
                    R.drawable.miuix_appcompat_immersion_window_bg_dark
                } else {
                    R.drawable.miuix_appcompat_immersion_window_bg_light
                }
            )
            background = dialogBgDrawable
        }
    }


    private fun applyDialogTitleTextColor( // miuix_appcompat_dialog_default_title_text_color_light/dark
        activity: FragmentActivity, alertController: Any, dark: Boolean
    ) {
        // Reads the controller's mTitleView; a missing field or a value that isn't a TextView is
        // logged and leaves the title color unchanged.
        val mTitleView: TextView? = try {
            val declaredField = alertController.javaClass.getDeclaredField("mTitleView")
            declaredField.isAccessible = true
            val obj = declaredField.get(alertController)
            if (obj is TextView) {
                obj
            } else {
                Log.e(TAG, "getTitleView failed: is not a TextView")
                null
            }
        } catch (e: Exception) {
            Log.e(TAG, "getTitleView err", e)
            null
        }

        mTitleView?.apply {
            val titleTextColor = ContextCompat.getColor(
                activity, if (dark) {
                    R.color.miuix_appcompat_dialog_default_title_text_color_dark
                } else {
                    R.color.miuix_appcompat_dialog_default_title_text_color_light
                }
            )
            setTextColor(titleTextColor)
        }
    }

    companion object {
        private const val TAG = "MIUIXAlertDialogWrapper"
    }
}
