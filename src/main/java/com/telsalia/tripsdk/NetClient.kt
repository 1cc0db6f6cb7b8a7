/*
 * Sends a request body by POST and hands the response text to the callback.
 */
package com.telsalia.tripsdk

interface NetClient {
    /**
     * 网络请求方法
     */
    fun requestByPost(body: String, callback: ((String) -> Unit))
}
