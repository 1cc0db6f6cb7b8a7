/*
 * Carries one file's download settings and its mutable state: paths, checksum, network limits,
 * version, retry strategy, callback, error details and a DownloadInfo for progress. A task's
 * identity is its configName alone, and tempName derives from it, e.g. "a.zip" gives "a.zip.temp".
 */
package com.xiaomi.cloudconfigsdk.model

import com.xiaomi.cloudconfigsdk.api.ValidatorApi
import com.xiaomi.cloudconfigsdk.callback.DownloadConfigCallback
import com.xiaomi.cloudconfigsdk.util.NetworkType
import java.util.Objects

/**
 * 每个文件下载的下载信息和状态
 */
class ConfigTask {
    //下载的文件夹目录
    var downloadPath = ""

    //下载的文件名称
    var configName = ""

    //Callback 回调
    var downloadCallback: DownloadConfigCallback? = null

    //下载文件MD5
    var md5 = ""

    //文件Unzip目录
    var unzipPath = ""

    //文件状态
    var configTaskState = ConfigTaskState.IDLE

    //网络类型(标识下载的受控类型)
    var networkType = NetworkType.DATA

    //是否需要CheckVersion
    var needConfirm: Boolean = false

    //是否仅在wifi下下载
    var onlyWifi: Boolean = false

    //是否需要Zip解压缩
    var needUnzip = false

    //文件版本号抽取
    var version = -1

    //重试策略
    var retryStrategy: RetryStrategy? = null

    //业务ErrorMsg
    var errorMsg = ""

    //错误码
    var errorCode = -1

    //加载本地文件不需要下载
    var isLocal = false

    //下载url
    var url: String? = ""

    //点拉后服务端的ValidatorApi
    var validatorApi: ValidatorApi? = null

    //临时文件的name
    internal val tempName get() = "${configName}.temp"

    //下载信息
    internal val downloadInfo = DownloadInfo()
    /**
     * Two tasks with the same configName are equal even if their URL, state or paths differ, so
     * hashed collections keep one task per name.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The exact-class check means a subclass instance never equals a ConfigTask.
        if (other == null || ConfigTask::class.java != other.javaClass) return false
        return configName == (other as ConfigTask).configName
    }

    /**
     * Hashes only configName, matching equals.
     */
    override fun hashCode(): Int {
        return Objects.hashCode(configName)
    }

    /**
     * Leaves out the callback and retry strategy.
     */
    override fun toString(): String {
        return "ConfigTask(downloadPath='$downloadPath', configName='$configName', md5='$md5', unzipPath='$unzipPath', configTaskState=$configTaskState, networkType=$networkType, needConfirm=$needConfirm, onlyWifi=$onlyWifi, needUnzip=$needUnzip, version=$version, errorMsg='$errorMsg', errorCode=$errorCode, isLocal=$isLocal, url=$url, validatorApi=$validatorApi, tempName='$tempName', downloadInfo=$downloadInfo)"
    }


}
