/*
 * Open base carrying the list of image URLs to download.
 */
package com.miui.personalassistant.service.servicedelivery.repository

open class ImageDownloadParams(var imgUrlList: List<String>)
