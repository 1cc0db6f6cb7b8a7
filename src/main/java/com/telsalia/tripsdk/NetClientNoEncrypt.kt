/*
 * Sends a request body by POST; no callback or return value carries any response back.
 */
package com.telsalia.tripsdk

interface NetClientNoEncrypt {
    /**
     * 网络请求方法
     */
    fun requestByPost(body: String)
}
