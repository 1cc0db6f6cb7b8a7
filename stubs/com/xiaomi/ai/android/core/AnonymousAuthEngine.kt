package com.xiaomi.ai.android.core

import android.content.Context

/**
 * Stand-in for the AI voice service's engine client, which the suggestion cards' sign-in helper
 * (app.zalneza.auth.AivsEngineFactory, zalneza.auth.ZalneZaAuthUtils) creates only to read the
 * anonymous authorization it signs for requests made without an account. The engine and its
 * sign-in service are outside hosts: this stand-in connects nowhere and has no authorization to
 * give, so a() answers "" and requests go out without one, as when the engine yields none.
 */
class AnonymousAuthEngine(val context: Context) {
    /** The anonymous authorization header value; none without the engine. */
    fun a(): String = ""
}
