/*
 * Starts runtime permission requests through a proxy activity. startPermissionRequest validates
 * its arrays and builds a PermissionRequestInfo under a fresh UUID. It chains the caller's
 * callback behind a PermissionCallbackWrapper and stores the request in PermissionRequestRegistry
 * and RuntimePermissionLocal. Only then does it launch the activity with the request as a
 * parcelable extra.
 */
package app.permission

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import com.miui.personalassistant.utils.permission.PermissionRequestInfo
import com.miui.personalassistant.utils.permission.RuntimePermissionGrantCallback
import com.miui.personalassistant.utils.permission.RuntimePermissionGrantCallbackWrapper
import com.miui.personalassistant.utils.permission.RuntimePermissionLocal
import com.miui.personalassistant.utils.permission.RuntimePermissionProxyActivity
import java.util.UUID

object PermissionRequester {

    /**
     * 申请权限
     *
     * @param context     context
     * @param permissions  申请的权限列表
     * @param permissionDescriptions  权限描述列表
     * @param isStandardDescription  是否需要在申请的时候显示标准描述 false 表示使用自定义的
     * @param callback    回调
     */
    @JvmStatic
    fun requestPermissions(
        context: Context,
        permissions: Array<String>,
        permissionDescriptions: Array<String?>,
        isStandardDescription: Boolean,
        callback: PermissionCallback
    ) {
        // The same checks and registration as startPermissionRequest apply; only the package list
        // is fixed here.
        val grantedList = arrayOf("com.lbe.security.miui")
        startPermissionRequest(
            context,
            grantedList,
            permissions,
            permissionDescriptions,
            isStandardDescription,
            callback
        )
    }


    @JvmStatic
    fun startPermissionRequest(
        context: Context,
        packageNameList: Array<String>,
        permissions: Array<String>,
        permissionDescriptions: Array<String?>,
        useStandardDesc: Boolean,
        callback: PermissionCallback
    ) {
        // Each of the three arrays must be non-empty, else a RuntimeException is thrown before
        // anything is registered; their lengths are not compared.
        if (packageNameList.isEmpty()) {
            throw RuntimeException("tryCheckOrRequestPermissions failed: no packageNames found")
        }
        if (permissions.isEmpty()) {
            throw RuntimeException("tryCheckOrRequestPermissions failed: no permissions found")
        }
        if (permissionDescriptions.isEmpty()) {
            throw RuntimeException("tryCheckOrRequestPermissions failed: no permissionDescription found")
        }
        val requestId = UUID.randomUUID().toString()
        //1.发起请求一个请求
        val requestInfo = PermissionRequestInfo()
        requestInfo.id = requestId
        requestInfo.packageNames = packageNameList
        requestInfo.permissions = permissions
        // Null descriptions become orEmpty() values, so the stored array keeps the input's length
        // and order without nulls.
        requestInfo.permissionDescription = permissionDescriptions.map { it.orEmpty() }.toTypedArray()
        requestInfo.needUserToSetting = useStandardDesc
        //2.设置本次请求权限的回调
        val callbackWrapper = PermissionCallbackWrapper()
        // The wrapper reads requestId after forwarding the result, so it is set before the wrapper
        // can be called.
        callbackWrapper.requestId = requestId
        callbackWrapper.callback = callback
        // The proxy activity finds the request's callback in RuntimePermissionLocal.
        requestInfo.callback = RuntimePermissionGrantCallbackWrapper(requestId, object : RuntimePermissionGrantCallback {
            override fun onRuntimePermissionGranted(permissions: Array<out String>?, grantedPermissions: MutableList<String>?) {
                // The incoming list is copied into a new ArrayList; a null list is passed on as
                // null.
                callbackWrapper.onResult(permissions, grantedPermissions?.let { ArrayList<String?>(it) })
            }
        })
        //3.保存本次请求
        PermissionRequestRegistry.pendingRequests.putIfAbsent(
            if (TextUtils.isEmpty(requestId)) UUID.randomUUID().toString()
                .also { requestInfo.id = it } else requestId, requestInfo
        )
        RuntimePermissionLocal.put(requestInfo)
        //4.发起请求
        try {
            val bundle = Bundle()
            bundle.putParcelable("extraRequestInfo", requestInfo)
            val intent = Intent()
            intent.setClass(context, RuntimePermissionProxyActivity::class.java)
            intent.addFlags(268435456)
            intent.addFlags(32768)
            intent.putExtras(bundle)
            context.startActivity(intent)
        } catch (e: Exception) {
            Log.e("RuntimePermissionManager", "gotoPermissionProxyActivity", e)
        }
    }



}
