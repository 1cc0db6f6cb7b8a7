/*
 * Unchecked exception carrying no message or cause of its own.
 */
package com.xiaomi.cloudconfigsdk.exception

class NotInitSDKException : RuntimeException()
