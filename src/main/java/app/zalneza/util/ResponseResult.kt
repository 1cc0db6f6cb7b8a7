package app.zalneza.util

/**
 * What a card-data request to the AI server came back with: the (unzipped) body when there is
 * one, the HTTP code (-1 when the reply could not be read), and a short reason when it failed.
 */
class ResponseResult(
    val body: ByteArray?,
    val code: Int,
    val message: String
)
