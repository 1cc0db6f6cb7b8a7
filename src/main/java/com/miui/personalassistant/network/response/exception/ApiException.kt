package com.miui.personalassistant.network.response.exception

/**
 * The server answered, but its envelope (BaseHttpResponse) carries a failure code; code and msg
 * are the envelope's. The response converters throw it, and callers read code and msg.
 */
class ApiException(val code: Int, val msg: String?) : RuntimeException(msg)
