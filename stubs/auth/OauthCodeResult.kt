// Stand-in for the account SDK's OAuth code result (auth.OauthCodeResult): either an authorization code or an error.
package auth

class OauthCodeResult(
    @JvmField val data: Data?,
    @JvmField val error: Error?,
) {
    class Data(@JvmField val code: String?)

    class Error(@JvmField val errCode: Int, @JvmField val errMsg: String?)
}
