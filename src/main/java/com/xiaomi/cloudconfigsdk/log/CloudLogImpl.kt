/*
 * Implements ICloudLog by forwarding each call to android.util.Log at the same level, dropping any
 * call whose message is null.
 */
package com.xiaomi.cloudconfigsdk.log

import android.util.Log

class CloudLogImpl : ICloudLog {
    override fun d(tag: String?, msg: String?) {
        // Unlike CloudLog's fallback, a null msg writes nothing rather than the text "null".
        msg?.let { Log.d(tag, it) }
    }

    override fun e(tag: String?, msg: String?) {
        msg?.let { Log.e(tag, it) }
    }

    override fun i(tag: String?, msg: String?) {
        msg?.let { Log.i(tag, it) }
    }

    override fun v(tag: String?, msg: String?) {
        msg?.let { Log.v(tag, it) }
    }

    override fun w(tag: String?, msg: String?) {
        msg?.let { Log.w(tag, it) }
    }

    override fun d(tag: String?, msg: String?, throwable: Throwable?) {
        // A null msg also drops the throwable, so its stack trace is not logged.
        msg?.let { Log.d(tag, it, throwable) }
    }

    override fun e(tag: String?, msg: String?, throwable: Throwable?) {
        msg?.let { Log.e(tag, it, throwable) }
    }

    override fun i(tag: String?, msg: String?, throwable: Throwable?) {
        msg?.let { Log.i(tag, it, throwable) }
    }

    override fun v(tag: String?, msg: String?, throwable: Throwable?) {
        msg?.let { Log.v(tag, it, throwable) }
    }

    override fun w(tag: String?, msg: String?, throwable: Throwable?) {
        msg?.let { Log.w(tag, it, throwable) }
    }
}
