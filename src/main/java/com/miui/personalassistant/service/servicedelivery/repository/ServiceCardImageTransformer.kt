/*
 * Gathers the remote light and dark picture URLs of service cards that still need images, and
 * packs them into at most two download tasks, one per theme. Each task carries its URL list plus a
 * map from URL to an IntentCardTransformer. When a download finishes, that map leads to the card
 * that should receive the local URI.
 */
package com.miui.personalassistant.service.servicedelivery.repository

import android.net.Uri
import android.util.Log
import com.miui.miuiwidget.servicedelivery.bean.ServiceCardEntity
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.utils.PackageUtils2

open class ServiceCardImageTransformer(
    private val serviceDeliveryEntity: ServiceCardEntity
) : ImageTransformer() {

    override fun createDownloadTask(): ArrayList<ImageDownloadTask>? {
        // A null entity list yields null, whereas entities with nothing to download yield an empty
        // task list.
        if (serviceDeliveryEntity.intentServiceInfoList == null) {
            Log.i(TAG, "collectImgUrl serviceDeliveryEntity.intentServiceInfoList is null ")
            return null
        }
        val lightImgUrlHashMap = hashMapOf<String, IImageDownload>()
        val lightImgUrlList = arrayListOf<String>()
        val darkImgHashMap = hashMapOf<String, IImageDownload>()
        val darkImgUrlList = arrayListOf<String>()
        for (intentServiceInfo in serviceDeliveryEntity.intentServiceInfoList) {
            val intentCardList = intentServiceInfo.intentCardList
            if (intentCardList.isNullOrEmpty()) {
                continue
            }
            // Only the first card of each service entry is considered; later cards in the same
            // entry are never queued here.
            val intentCard = intentCardList[0]
            val appInfo = intentCard.appInfo
            // A card that names an app which is already installed is skipped. A card with no app
            // info always goes on to the picture checks.
            if (appInfo != null) {
                val needDownloadImg = !PackageUtils2.isPackageInstalled(
                    PAApplication.get().getApplicationContext(),
                    appInfo.appPackage
                )
                if (!needDownloadImg) {
                    continue
                }
            }
            // A picture is queued only when the card also has an implUniqueCode. Maps are keyed by
            // URL, so when two cards share a URL the list holds it twice but the map keeps only
            // the later card: cards A then B both using url1 give list [url1, url1] and map
            // {url1→B}.
            if (intentCard.darkPicture != null && intentCard.implUniqueCode != null) {
                darkImgHashMap[intentCard.darkPicture] = IntentCardTransformer(intentCard)
                darkImgUrlList.add(intentCard.darkPicture)
            }
            if (intentCard.lightPicture != null && intentCard.implUniqueCode != null) {
                lightImgUrlHashMap[intentCard.lightPicture] = IntentCardTransformer(intentCard)
                lightImgUrlList.add(intentCard.lightPicture)
            }
        }
        val imageDownloadTaskList = arrayListOf<ImageDownloadTask>()
        if (lightImgUrlList.isNotEmpty()) {
            imageDownloadTaskList.add(
                ImageDownloadTask(
                    ImageTransformer.ServiceDeliveryDownloadParams(
                        IntentCardTransformer.DOWNLOAD_LIGHT,
                        lightImgUrlList,
                        lightImgUrlHashMap
                    )
                )
            )
        }
        if (darkImgUrlList.isNotEmpty()) {
            imageDownloadTaskList.add(
                ImageDownloadTask(
                    ImageTransformer.ServiceDeliveryDownloadParams(
                        IntentCardTransformer.DOWNLOAD_DARK,
                        darkImgUrlList,
                        darkImgHashMap
                    )
                )
            )
        }
        return imageDownloadTaskList
    }

    /**
     * Returns the entity's localImgPathList, the image URIs already saved for it.
     */
    override fun getLocalSaveList(): ArrayList<Uri> {
        return serviceDeliveryEntity.localImgPathList
    }

    companion object {
        const val TAG = "ServiceDeliveryImageTransformer"
    }
}
