/*
 * Routes SDK logging either to an ICloudLog installed through init or, when none is installed,
 * straight to android.util.Log. Each level has a plain form and a throwable-taking form, all
 * static so Java callers can use them directly.
 */
package com.xiaomi.cloudconfigsdk.log

import android.util.Log

object CloudLog {
    /**
     * Shared by every call; null means the platform Log fallback is used.
     */
    private var mCloudLog: ICloudLog? = null

    /**
     * Calling with no argument clears the delegate and returns logging to the platform Log.
     */
    fun init(mCloudLog: ICloudLog? = null) {
        this.mCloudLog = mCloudLog
    }

    @JvmStatic
    fun d(tag: String?, msg: String?) {
        // The delegate call yields Unit, so the Elvis branch runs only when no delegate is set;
        // there msg becomes the text "null" because the two-argument platform call takes a
        // non-null message.
        mCloudLog?.d(tag, msg) ?: Log.d(tag, msg ?: "null")
    }

    @JvmStatic
    fun e(tag: String?, msg: String?) {
        mCloudLog?.e(tag, msg) ?: Log.e(tag, msg ?: "null")
    }

    @JvmStatic
    fun i(tag: String?, msg: String?) {
        mCloudLog?.i(tag, msg) ?: Log.i(tag, msg ?: "null")
    }

    @JvmStatic
    fun v(tag: String?, msg: String?) {
        mCloudLog?.v(tag, msg) ?: Log.v(tag, msg ?: "null")
    }

    @JvmStatic
    fun w(tag: String?, msg: String?) {
        mCloudLog?.w(tag, msg) ?: Log.w(tag, msg ?: "null")
    }

    @JvmStatic
    fun d(tag: String?, msg: String?, throwable: Throwable?) {
        mCloudLog?.d(tag, msg, throwable) ?: Log.d(tag, msg, throwable)
    }

    @JvmStatic
    fun e(tag: String?, msg: String?, throwable: Throwable?) {
        mCloudLog?.e(tag, msg, throwable) ?: Log.e(tag, msg, throwable)
    }

    @JvmStatic
    fun i(tag: String?, msg: String?, throwable: Throwable?) {
        mCloudLog?.i(tag, msg, throwable) ?: Log.i(tag, msg, throwable)
    }

    @JvmStatic
    fun v(tag: String?, msg: String?, throwable: Throwable?) {
        mCloudLog?.v(tag, msg, throwable) ?: Log.v(tag, msg, throwable)
    }

    @JvmStatic
    fun w(tag: String?, msg: String?, throwable: Throwable?) {
        mCloudLog?.w(tag, msg, throwable) ?: Log.w(tag, msg, throwable)
    }
}
