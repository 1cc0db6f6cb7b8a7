// Stand-in for the account SDK's OAuth entry (OauthManager): asks the phone's account service for an authorization code.
// The stand-in has no account service to ask, so every request resolves to an error result.
package com.miui.personalassistant.service.travel.util

import android.app.Activity
import auth.OauthCodeResult

object OauthManager {
    /** A pending authorization-code request for one client. */
    class OauthCodeFuture(private val clientId: Long, private val redirectUri: String) {
        fun resolveAuthResult(): OauthCodeResult =
            OauthCodeResult(
                null,
                OauthCodeResult.Error(-1, "no account service for client $clientId ($redirectUri)")
            )
    }

    fun oauthCodeFuture(clientId: Long, redirectUri: String, activity: Activity?): OauthCodeFuture =
        OauthCodeFuture(clientId, redirectUri)
}
