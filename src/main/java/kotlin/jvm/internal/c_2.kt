/*
 * Top-level factory that wraps an array in a new b_2 iterator.
 */
@file:JvmName("c_2")

package kotlin.jvm.internal

fun <T> a(array: Array<T>): b_2<T> = b_2<T>(array)
