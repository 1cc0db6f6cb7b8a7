/*
 * Declares an empty class that carries no state or behavior.
 */
package com.xiaomi.cloudconfigsdk.util

class BatchCheckUtil
