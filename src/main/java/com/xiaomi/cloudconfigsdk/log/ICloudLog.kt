/*
 * Logging contract that CloudLog delegates to: five levels, each with a plain form and one that
 * also takes a throwable.
 */
package com.xiaomi.cloudconfigsdk.log

interface ICloudLog {
    fun d(tag: String?, msg: String?)
    fun e(tag: String?, msg: String?)
    fun i(tag: String?, msg: String?)
    fun v(tag: String?, msg: String?)
    fun w(tag: String?, msg: String?)
    fun d(tag: String?, msg: String?, throwable: Throwable?)
    fun e(tag: String?, msg: String?, throwable: Throwable?)
    fun i(tag: String?, msg: String?, throwable: Throwable?)
    fun v(tag: String?, msg: String?, throwable: Throwable?)
    fun w(tag: String?, msg: String?, throwable: Throwable?)
}
