package app.zalneza.callback

/**
 * AiCenterCallback 接口定义了与 AI 中心相关的回调方法。
 * 该接口允许处理通知、权限请求结果和 CTA（Call to Action）结果的回调。
 *
 * @param T 表示回调的目标类型。
 */
interface AiCenterCallback<T> {

    /**
     * 当收到通知时调用此方法。
     *
     * @param noticeType 通知的类型。
     * @param agree 是否同意通知。
     * @param cancel 是否取消通知。
     * @param target 通知的目标对象。
     */
    fun onNotice(noticeType: String, agree: Boolean, cancel: Boolean, target: T)

    /**
     * 当权限请求结果返回时调用此方法。
     *
     * @param requestId 请求的唯一标识符。
     * @param permissionType 权限的类型。
     * @param isGrant 是否授予权限。
     * @param isDenied 是否拒绝权限。
     * @param supportRetentionDialog 是否支持保留对话框。
     * @param target 权限请求的目标对象。
     */
    fun onRequestPermissionResult(
        requestId: String,
        permissionType: Int,
        isGrant: Boolean,
        isDenied: Boolean,
        supportRetentionDialog: Boolean,
        target: T
    )

    /**
     * 当 CTA 结果返回时调用此方法。
     *
     * @param agreeCTA CTA 的结果。
     * @param target CTA 的目标对象。
     */
    fun onAICenterCTAResult(agreeCTA: Int, target: T)
}
