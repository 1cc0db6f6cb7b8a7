/*
 * Copies a picked image into app-specific external storage and reads the variable config XML
 * bundled in a widget zip. The config readers open the zip, look up the entry "var_config.xml" and
 * hand its stream to the parser, either returning the result or posting it to LiveData from a
 * background task. Image copying measures the source first, asks Glide for a bitmap capped at 1080
 * px wide, then writes it as a JPEG.
 */
package com.miui.personalassistant.picker.business.detail.widget

import androidx.lifecycle.MutableLiveData
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Log


import com.bumptech.glide.Glide
import com.miui.maml.widget.edit.BaseConfig
import com.miui.maml.widget.edit.ParseEditMamlConfig

import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipFile

import app.task2.TaskScheduler


object ZipVarConfigModel {

    /**
     * Returns null when the zip cannot be opened or parsing throws; a null entry stream also
     * leaves result null.
     */
    fun acquireFenriLiaConfigSync(zipPath: String): List<BaseConfig>? {
        var result: List<BaseConfig>? = null
        try {
            ZipFile(zipPath).use { zipFile ->
                val e = zipFile.getInputStream(ZipEntry("var_config.xml"))
                if (e != null) {
                    e.use {
                        result = ParseEditMamlConfig.parseVarXml(e)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(
                "PickerDetailEditMamlContainer",
                "acquireFenriLiaConfigSync: zip file invalid , no VAR_CONFIG?",
                e
            )
        }
        return result
    }

    fun getVarConfig(
        zipPath: String,
        observable: MutableLiveData<List<BaseConfig>?>
    ) {
        // Runs on the scheduler, so the observer gets the list later through postValue; failures
        // post null, while a null entry stream posts nothing.
        TaskScheduler.post {
            try {
                ZipFile(zipPath).use { zipFile ->
                    val e = zipFile.getInputStream(ZipEntry("var_config.xml"))
                    if (e != null) {
                        e.use {
                            observable.postValue(
                                ParseEditMamlConfig.parseVarXml(e)
                            )
                        }
                    }
                }
            } catch (e: Exception) {
                Log.w("PickerDetailEditMamlContainer", "ZipFile invalid or no VAR_CONFIG?", e)
                observable.postValue(null)
            }
        }
    }

    /**
     * The saved file name ends with timeMills, so each call with a different value writes a
     * separate file. This method returns early if the image size cannot be read.
     */
    fun copyFileToPrivate(context: Context, uri: Uri, timeMills: Long) {
        try {
            val externalFilesDir =
                context.getExternalFilesDir("/picker/maml/img")
            val targetPath = externalFilesDir?.absolutePath + "/selectedPhoto" + timeMills
            val compressHeight = calcSelectImageCompressHeight(context, uri) ?: return
            // The 1080 × compressHeight override keeps the source aspect ratio, because
            // compressHeight is derived from that ratio.
            val futureTarget = Glide.with(context)
                .asBitmap()
                .load(uri)
                .override(1080, compressHeight)
                .submit()
            try {
                // get() blocks until Glide finishes loading.
                val image = futureTarget.get()
                if (image == null) {
                    Log.w("PickerDetailEditMamlContainer", "copyFileToPrivate error: image is null")
                    return
                }
                // The bitmap is written before the finally block clears the target, so the bitmap
                // is still valid while it is compressed.
                convertBitmapToFile(image, targetPath)
            } finally {
                Glide.with(context).clear(futureTarget)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("PickerDetailEditMamlContainer", "copyFileToPrivate: error!!!")
        }
    }

    private fun calcSelectImageCompressHeight(context: Context, uri: Uri): Int? {
        // With inJustDecodeBounds set, decodeStream fills in only outWidth and outHeight and
        // decodes no pixels.
        val option = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        Log.i(
            "PickerDetailEditMamlContainer",
            "select image width = " + option.outWidth + " height = " + option.outHeight
        )
        context.contentResolver.openInputStream(uri)?.use {
            BitmapFactory.decodeStream(it, null, option)
        }
        // This check also catches a null stream, since the sizes are then left unset.
        if (option.outWidth <= 0 || option.outHeight <= 0) {
            Log.w("PickerDetailEditMamlContainer", "image size is illegal !!!")
            return null
        }
        // Images up to 1080 wide keep their height; a 4000 × 3000 image has ratio 1.333, giving
        // 1080 / 1.333 = 810.
        return if (option.outWidth <= 1080) {
            option.outHeight
        } else {
            (1080 / (option.outWidth / option.outHeight.toFloat())).toInt()
        }
    }

    private fun convertBitmapToFile(bitmap: Bitmap, filePath: String) {
        val outputFile = File(filePath)
        Log.i("PickerDetailEditMamlContainer", "copyFileToPrivate: path is $filePath")
        // Any earlier file at this path is removed first, so the new JPEG replaces it.
        if (outputFile.exists()) {
            val ifDeleted = outputFile.delete()
            Log.i(
                "PickerDetailEditMamlContainer",
                "copyFileToPrivate: delete file $ifDeleted"
            )
        }
        val outputStream = FileOutputStream(filePath)
        outputStream.use {
            // Quality 100 is the highest JPEG setting; use closes the stream after the flush.
            bitmap.compress(
                Bitmap.CompressFormat.JPEG,
                100,
                outputStream
            )
            outputStream.flush()
        }
        Log.i(
            "PickerDetailEditMamlContainer",
            "compress image height = " + bitmap.height
        )
        Log.i(
            "PickerDetailEditMamlContainer",
            "image size = " + outputFile.length()
        )
    }
}
