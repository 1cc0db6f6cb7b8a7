/*
 * Contract for receiving notice, permission and AI center CTA results, each delivered together
 * with its target of type T.
 */
package zalneza.callback

interface ResultCallback<in T : Any> {

    fun onNoticeStateChanged(noticeType: String, agree: Boolean, cancel: Boolean, target: T)

    fun onRequestPermissionResult(requestId: String, permissionType: Int, isGrant: Boolean, isDenied: Boolean,
                                   supportRetentionDialog: Boolean, target: T)

    fun onAICenterCTAResult(agreeCta: Int, target: T)
}
