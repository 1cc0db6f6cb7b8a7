/*
 * Asks the server for version data on one or more config names and decides, for each task, whether
 * to reuse the local copy or prepare a download. callRequest builds a JSON body from package,
 * device and stored capability data and returns an unexecuted Retrofit call. process runs that
 * call synchronously for the single task in a ConfigChain and answers with a ConfigResponse code.
 * processBatch does the same for a list of tasks and updates them in place. Both compare the
 * server fileVersion with the version held in spApi under the config name: an equal or higher
 * local version marks the task SUCCESS and local, otherwise download fields are filled in.
 */
package com.xiaomi.cloudconfigsdk.interceptor

import android.content.pm.PackageManager
import android.text.TextUtils
import com.google.gson.Gson
import com.xiaomi.cloudconfigsdk.api.CloudConfigApi
import com.xiaomi.cloudconfigsdk.log.CloudLog
import com.xiaomi.cloudconfigsdk.model.CheckVersionEntity
import com.xiaomi.cloudconfigsdk.model.ConfigChain
import com.xiaomi.cloudconfigsdk.model.ConfigResponse
import com.xiaomi.cloudconfigsdk.model.ConfigTask
import com.xiaomi.cloudconfigsdk.model.ConfigTaskState
import com.xiaomi.cloudconfigsdk.model.ConfigTaskUtil
import com.xiaomi.cloudconfigsdk.model.PayLoad
import com.xiaomi.cloudconfigsdk.util.DeviceApi
import com.xiaomi.cloudconfigsdk.util.PackageApi
import com.xiaomi.cloudconfigsdk.util.PathApi
import com.xiaomi.cloudconfigsdk.util.RetrofitHelper
import com.xiaomi.cloudconfigsdk.util.SPApi
import com.xiaomi.cloudconfigsdk.util.StackTraceUtil
import com.xiaomi.cloudconfigsdk.util.TagUtil
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Call
import retrofit2.Response

/**
 * spApi holds the installed version and md5 per config name. spServerApi, when given, receives the
 * server's version and md5 in process. spAppApi, when given, supplies the capability version sent
 * with every request.
 */
class CheckVersionInterceptor(
    var packageApi: PackageApi,
    var deviceApi: DeviceApi,
    var spApi: SPApi,
    var pathApi: PathApi,
    var spServerApi: SPApi? = null,
    var spAppApi: SPApi? = null
) : BaseInterceptor {

    companion object {
        val TAG = TagUtil.buildTag("CheckVersionInterceptor")
    }

    /**
     * Nothing is sent here; the caller must execute the returned call. A NameNotFoundException
     * from packageApi is caught by process's outer try but propagates out of processBatch.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    private fun callRequest(list: MutableList<String>): Call<PayLoad<CheckVersionEntity>> {
        val contentMap = HashMap<String, Any>()
        contentMap["fileNames"] = list
        contentMap["appPackage"] = packageApi.getPackageName()
        contentMap["appVersion"] = packageApi.getVersionCode()
        contentMap["deviceId"] = deviceApi.getDeviceId()
        contentMap["phoneName"] = deviceApi.getPhoneName()
        contentMap["osVersion"] = deviceApi.getOSVersion()
        contentMap["coreVersion"] = deviceApi.getCoreVersion()
        // Both a missing spAppApi and a null stored value send "" rather than null.
        val capabilityVersion = spAppApi?.getString("app_cpv_version", "") ?: ""
        contentMap["capabilityVersion"] = capabilityVersion
        CloudLog.d( TAG,  "callRequest check file = $list")
        CloudLog.i( TAG,  "callRequest cpv=$capabilityVersion")
        val json = Gson().toJson(contentMap)
        val body = json.toRequestBody("application/json".toMediaTypeOrNull())
        val service = RetrofitHelper.getRetrofit().create(CloudConfigApi::class.java)
        return service.requireResourceInfo(body)
    }

    /**
     * Returns 200 when the local copy is current, 201 when a download is still needed, 204 for a
     * rejecting filterCode, 205 for missing data, the HTTP code for an unsuccessful response, and
     * 101 for any exception. Only data[0] is read because one name is sent.
     */
    override fun process(chain: ConfigChain): ConfigResponse {
        val configName = chain.configTask.configName
        val list = mutableListOf(configName)
        try {
            val call = callRequest(list)
            val execute = call.execute()
            val raw = execute.raw()
            val entity = execute.body()
            // This inner catch covers failures after the response arrives, such as preference
            // writes or the file delete. The outer catch covers request building and network
            // errors. Both give 101 with the message, or "" when it is empty.
            try {
                if (!raw.isSuccessful) {
                    return ConfigResponse(raw.code, raw.message)
                }
                if (entity == null || entity.data.isEmpty()) {
                    return ConfigResponse(205, "data is null")
                }
                // A rejecting code returns before chain.url or any task field is touched. For
                // example, filterCode 2 with reason R yields 204 "R filterCode:2".
                if (entity.data[0].filterCode != 0 &&
                    entity.data[0].filterCode != 3
                ) {
                    return ConfigResponse(
                        204,
                        entity.data[0].filterReason + " filterCode:" + entity.data[0].filterCode
                    )
                }
                val data = entity.data[0]
                // url, md5 and version are set before the local comparison, so even a task
                // answered from local storage carries the server's values.
                chain.url = data.url
                val configTask = chain.configTask
                configTask.md5 = data.fileMD5
                configTask.version = data.fileVersion
                // Only fills a missing path, e.g. configName a.json gives the download dir path,
                // the separator, then a.json; a caller-supplied path is kept.
                if (TextUtils.isEmpty(configTask.downloadPath)) {
                    configTask.downloadPath =
                        pathApi.getDownloadDir().path + File.separator + configTask.configName
                }
                // Stored whether or not a download follows; a null or empty md5 is saved as "".
                spServerApi?.putInt(configTask.configName, configTask.version)
                spServerApi?.putString(
                    ConfigTaskUtil.getMd5Key(configTask.configName),
                    if (TextUtils.isEmpty(configTask.md5)) {
                        ""
                    } else {
                        configTask.md5
                    }
                )
                val intValue = spApi.getInt(configName, 0)
                CloudLog.i( TAG,  "configName = " + configName + " localVersion = " + intValue + "  serverVersion = " + configTask.version)
                CloudLog.i( TAG,  "configName = " + configName + ";server md5=" + configTask.md5)

                // A default of 0 makes a never-installed name older than any positive server
                // version. Local 3 against server 3 gives SUCCESS and 200; local 2 against server
                // 3 deletes the temp file and gives 201.
                if (intValue >= chain.configTask.version) {
                    chain.configTask.configTaskState = ConfigTaskState.SUCCESS
                    configTask.isLocal = true
                    return ConfigResponse(200)
                } else {
                    // 删除之前残留的临时文件，确保重新下载资源
                    val tempName = configTask.tempName
                    // File.delete returns false without throwing when no temp file exists.
                    File(pathApi.getDownloadDir(), tempName).delete()
                }
                CloudLog.d( TAG,  "requireResourceInfo = $call")
                return ConfigResponse(201)
            } catch (e: Exception) {
                CloudLog.e( TAG,  "process error message = " + StackTraceUtil.getStackTraceJsonString(e))
                return ConfigResponse(
                    101,
                    if (TextUtils.isEmpty(e.message)) {
                        ""
                    } else {
                        e.message!!
                    }
                )
            }
        } catch (e: Exception) {
            CloudLog.e( TAG,  "process error message = " + StackTraceUtil.getStackTraceJsonString(e))
            return ConfigResponse(
                101,
                if (TextUtils.isEmpty(e.message)) {
                    ""
                } else {
                    e.message!!
                }
            )
        }
    }

    /**
     * Sends all names in one request. A failed, unsuccessful or bodyless response returns an empty
     * list and leaves every task unchanged.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun processBatch(configTaskList: List<ConfigTask>): List<ConfigTask> {
        val fileNames = configTaskList.map {
            it.configName
        }

        val call = callRequest(fileNames.toMutableList())
        var response: Response<PayLoad<CheckVersionEntity>>? = null
        try {
            // Only failures of execute are caught and logged here; callRequest errors reach the
            // caller.
            response = call.execute()
        } catch (e: Exception) {
            CloudLog.e( TAG,  "processBatch exception = ${e.message}")
        }
        if (response == null) return emptyList()
        if (!response.raw().isSuccessful) return arrayListOf()
        val body = response.body()
        if (body == null) return arrayListOf()
        CloudLog.d(TAG, "body data = $body")
        body.data.listIterator()
            .forEach {
                val checkVersionEntity = it
                // singleOrNull gives null when zero tasks, or more than one, share the server
                // fileName, so such entries are skipped.
                var task = configTaskList.singleOrNull {
                        task ->
                        task.configName == checkVersionEntity.fileName
                    }
                if (task == null) return@forEach
                val localVersion = spApi.getInt(checkVersionEntity.fileName, 0)
                if (localVersion >= checkVersionEntity.fileVersion) {
                    // 本地已经存在该版本
                    task.apply {
                        configName = checkVersionEntity.fileName
                        configTaskState = ConfigTaskState.SUCCESS
                        // On a local hit, md5 is read from spApi under the md5 key, and version
                        // becomes the local number rather than the server's.
                        md5 = spApi.getString(ConfigTaskUtil.getMd5Key(task.configName), "").toString()
                        isLocal = true
                        version = localVersion
                    }
                } else {
                    // 本地不存在
                    with(task) {
                        configName = checkVersionEntity.fileName
                        version = checkVersionEntity.fileVersion
                        // Any filterCode other than 0 or 3 marks the task ERROR with the server's
                        // reason and code.
                        if (checkVersionEntity.filterCode != 0 &&
                            checkVersionEntity.filterCode != 3
                        ) {
                            configTaskState = ConfigTaskState.ERROR
                            errorMsg = checkVersionEntity.filterReason
                            errorCode = checkVersionEntity.filterCode
                        } else {
                            // IDLE marks an accepted entry that still needs downloading.
                            configTaskState = ConfigTaskState.IDLE
                        }
                        md5 = if (TextUtils.isEmpty(checkVersionEntity.fileMD5)) "" else checkVersionEntity.fileMD5
                        isLocal = false
                        // url is set only on this branch, so local-hit tasks keep whatever url
                        // they had.
                        url = checkVersionEntity.url
                    }
                }
            }

        // Returns the input list itself, including tasks the server did not mention, unchanged.
        return configTaskList
    }

}
