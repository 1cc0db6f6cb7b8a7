/*
 * Builds one account API client for the app by picking a host from the configured network
 * environment and creating the OauthApi service through the shared factory.
 */
package com.miui.personalassistant.network.zalneza

import com.miui.personalassistant.network.util.NetworkParamsUtil

import network2.OauthApi

/**
 * This is initialized once, on first access to accountApi, so the environment is read at that
 * moment and later changes are not picked up.
 */
object AccountApiProvider {

    val accountApi: OauthApi

    init {
        val httpClient = ApiClientFactory.getHttpClient()
        // Every environment uses the online account host
        val host = when (NetworkParamsUtil.getEnvironment()) {
            "net_environment_preview" -> {
                "https://account.assistant.example"
            }

            "net_environment_staging4qa", "net_environment_staging" -> {
                "https://account.assistant.example"
            }

            "net_environment_online" -> {
                "https://account.assistant.example"
            }

            else -> {
                "https://account.assistant.example"
            }
        }

        accountApi = ApiClientFactory.createService(OauthApi::class.java, host)
    }
}
