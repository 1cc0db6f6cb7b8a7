/*
 * Builds the icon download work for an AppSuggestEntity. Every non-empty iconUrl from appList and
 * from each adMap list goes into one ServiceDeliveryDownloadParams. That params object also holds
 * a URL-to-AppItemTransformer map, so a finished download is written back onto its AppItem.
 * getLocalSaveList hands back the entity's own localImgPathList.
 */
package com.miui.personalassistant.service.servicedelivery.repository

import android.net.Uri
import android.text.TextUtils
import android.util.Log

import com.miui.miuiwidget.servicedelivery.bean.AppSuggestEntity

/**
 * 收集推荐应用图标的下载任务
 */
internal class AppSuggestImageTransformer(
    private var appSuggestEntity: AppSuggestEntity
) : ImageTransformer() {

    override fun createDownloadTask(): ArrayList<ImageDownloadTask>? {
        val appSuggest = appSuggestEntity.appSuggest
        // Returns null, not an empty list, when there is no suggestion or no appList. With items
        // but no icon URLs, it returns an empty list.
        if (appSuggest == null) {
            Log.i(TAG, "collectImgUrl serviceDeliveryEntity.appSuggestResp is null ")
            return null
        }
        if (appSuggest.appList == null) {
            Log.i(TAG, "appSuggest.appList == null")
            return null
        }

        val imgDownloadTaskList = ArrayList<ImageDownloadTask>()
        val imgUrllist = ArrayList<String>()
        val targetMap = HashMap<String, IImageDownload>()
        for (appItem in appSuggest.appList) {
            if (!TextUtils.isEmpty(appItem.iconUrl)) {
                imgUrllist.add(appItem.iconUrl)
                // A URL shared by two items appears twice in the list, but the map keeps only the
                // later item's transformer. For example, items A and B with url u give [u, u] and
                // {u → B}.
                targetMap.put(appItem.iconUrl, AppItemTransformer(appItem))
            }
        }
        for ((_, value) in appSuggest.adMap) {
            for (appItem in value) {
                if (!TextUtils.isEmpty(appItem.iconUrl)) {
                    imgUrllist.add(appItem.iconUrl)
                    targetMap.put(appItem.iconUrl, AppItemTransformer(appItem))
                }
            }
        }

        if (!imgUrllist.isEmpty()) {
            imgDownloadTaskList.add(
                ImageDownloadTask(ServiceDeliveryDownloadParams(3, imgUrllist, targetMap))
            )
        }
        return imgDownloadTaskList
    }

    override fun getLocalSaveList(): ArrayList<Uri> {
        return appSuggestEntity.localImgPathList
    }

    companion object {
        const val TAG = "AppSuggestImageTransformer"
    }
}
