/*
 * Developer test screen with two click targets. One opens a test activity in another package and
 * is shown only when that activity resolves. The other exports debug logs. It zips the matching
 * files from cacheDir/debug_log into a .tmp file and renames that to .zip. It then copies the zip
 * to externalCacheDir/debug_log, deletes the internal zip, and offers the copy through a share
 * chooser using a FileProvider URI. The isExporting flag is set before the coroutine starts and
 * cleared on the main thread after the IO work, so that a second export cannot begin while one is
 * running.
 */
package com.miui.personalassistant.service.zalneza.setting.test

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.utils.FileUtil
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import miuix.appcompat.app.AppCompatActivity

class DevTestActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Only read and written on the main thread, in onClick and after withContext returns inside
     * lifecycleScope.
     */
    var isExporting: Boolean = false
    
    /**
     * Assigned in onCreate, which must run before onClick or onCreate's visibility check uses it.
     */
    lateinit var miAiEngineTest: ConstraintLayout

    override fun onClick(view: View) {
        when (view.id) {
            R.id.miai_engine_test_cl -> {
                val intent = Intent()
                intent.component = android.content.ComponentName(
                    "com.xiaomi.aicr",
                    "com.xiaomi.zalneza.test.ZalnezaTestActivity"
                )
                // CLEAR_TASK together with NEW_TASK clears any existing task of the target before
                // the activity starts in it.
                intent.flags = android.content.Intent.FLAG_ACTIVITY_NEW_TASK or android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(intent)
            }

            R.id.log_export_cl -> {
                // While an export is running, further clicks only show a toast.
                if (isExporting) {
                    Toast.makeText(this, "正在导出，请稍后", Toast.LENGTH_SHORT).show()
                    return
                }
                isExporting = true
                Toast.makeText(this, "开始导出，请稍后", Toast.LENGTH_SHORT).show()
                // The coroutine runs on the main dispatcher; the file work moves to
                // Dispatchers.IO, and its result is an empty string on failure or the exported
                // file's path on success.
                lifecycleScope.launch {
                    val exportLogFilePath = withContext(Dispatchers.IO) {
                        // Stays empty on every failure path; the caller treats an empty result as
                        // an error.
                        var exportPath = ""
                        // Gives a name such as com.miui.personalassistant_1700000000000, which
                        // becomes the .tmp and .zip names below.
                        val fileName = "com.miui.personalassistant_${System.currentTimeMillis()}"
                        val separator = File.separator
                        val srcPath = PAApplication.instance.cacheDir.absolutePath + separator + "debug_log"
                        // The zip is written into the same directory it reads from, and the file
                        // listing below is taken before the zip is created, so the new zip is not
                        // packed into itself.
                        val destDir = PAApplication.instance.cacheDir.absolutePath + separator + "debug_log"
                        val srcPrefix = "com.miui.personalassistant"
                        // Because srcPostfix is empty and srcPrefix is not, only files whose names
                        // start with the prefix are packed, e.g. com.miui.personalassistant.log is
                        // added and other.log is only logged.
                        val srcPostfix = ""

                        // Pack the debug logs into a zip file inside the cache directory
                        Log.i("FileUtil", "packToZip")
                        val tempFile = File(destDir + separator + fileName + ".tmp")
                        val zipFile = File(destDir + separator + fileName + ".zip")
                        try {
                            val draftFiles = ArrayList<File>()
                            val srcFile = File(srcPath)
                            // srcPath can also be a single file, which is then packed alone.
                            if (srcFile.exists() && srcFile.isFile) {
                                draftFiles.add(srcFile)
                            } else if (srcFile.exists() && srcFile.isDirectory) {
                                // listFiles returns null when the directory cannot be read, which
                                // is turned into an IOException so the export fails with an empty
                                // path.
                                val files = srcFile.listFiles()
                                    ?: throw IOException("failed to get draft files!")
                                for (file in files) {
                                    if (!TextUtils.isEmpty(srcPrefix) && file.name.startsWith(srcPrefix)) {
                                        draftFiles.add(file)
                                        Log.i(
                                            "FileUtil",
                                            "packToZip add srcPrefix:$srcPrefix,file:$file,file.length:${file.length()}"
                                        )
                                    } else if (!TextUtils.isEmpty(srcPostfix) && file.name.endsWith(srcPostfix)) {
                                        draftFiles.add(file)
                                        Log.i(
                                            "FileUtil",
                                            "packToZip add srcPostfix:$srcPostfix,file:$file,file.length:${file.length()}"
                                        )
                                    } else {
                                        if (TextUtils.isEmpty(srcPrefix) && TextUtils.isEmpty(srcPostfix)) {
                                            draftFiles.add(file)
                                            Log.i("FileUtil", "packToZip add file:$file,file.length:${file.length()}")
                                        }
                                        Log.i("FileUtil", "packToZip draftFiles:$file,file.length:${file.length()}")
                                    }
                                }
                            }
                            // Writing to a .tmp file first and renaming it afterwards means a file
                            // with the .zip name only exists once zipping has finished.
                            FileUtil.zipFiles(tempFile, draftFiles)
                            Log.i("FileUtil", "packToZip zipFiles tempFile.length():${tempFile.length()}")
                            if (!tempFile.renameTo(zipFile)) {
                                throw IOException("failed to rename temporary file!")
                            }
                        } catch (e: IOException) {
                            Log.w("FileUtil", "packFeedback catch IOException msg:" + e.message)
                            // Returns the still-empty path from the IO block; the finally clause
                            // runs before the return completes.
                            return@withContext exportPath
                        } finally {
                            // After a successful rename the .tmp path no longer exists, so delete
                            // returns false and this warning is logged then as well.
                            if (!tempFile.delete()) {
                                Log.w("FileUtil", "delete temp file failed:$tempFile")
                            }
                        }

                        // Copy the zip to the external cache directory so it can be shared
                        val cachedZip = File(
                            PAApplication.instance.cacheDir.absolutePath + separator + "debug_log",
                            "$fileName.zip"
                        )
                        // The export copy goes under the external cache directory, from which the
                        // share URI is built.
                        val exportDir = File(
                            PAApplication.instance.externalCacheDir?.absolutePath + separator + "debug_log"
                        )
                        if (!exportDir.exists()) {
                            exportDir.mkdirs()
                        }
                        val exportFile = File(exportDir, "$fileName.zip")
                        // True only if copyToFile reports success; a missing cachedZip makes
                        // FileInputStream throw FileNotFoundException, an IOException, which gives
                        // false.
                        val copied = try {
                            FileInputStream(cachedZip).use { FileUtil.copyToFile(it, exportFile) }
                        } catch (e: IOException) {
                            Log.e("FileUtil", "copyFile File File IOException e:" + e.message)
                            false
                        }
                        // The internal zip is removed whether or not the copy succeeded, leaving
                        // only the external copy.
                        if (cachedZip.exists()) {
                            cachedZip.delete()
                        }
                        if (copied) {
                            exportPath = exportFile.absolutePath
                        }
                        exportPath
                    }
                    // Back on the main thread here, so resetting the flag lets the next click
                    // start a new export.
                    isExporting = false
                    if (exportLogFilePath.isNotEmpty()) {
                        val intent = android.content.Intent(android.content.Intent.ACTION_SEND)
                        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
                        // Lets the app chosen in the chooser read the content URI without needing
                        // storage permission.
                        intent.addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        intent.setType("application/zip")
                        intent.putExtra(
                            android.content.Intent.EXTRA_STREAM,
                            FileProvider.getUriForFile(
                                PAApplication.instance,
                                "com.miui.personalassistant.fileprovider",
                                File(exportLogFilePath)
                            )
                        )
                        startActivity(
                            android.content.Intent.createChooser(
                                intent,
                                "导出日志"
                            )
                        )
                    } else {
                        // Shown when any step returned an empty path.
                        Toast.makeText(
                            this@DevTestActivity,
                            "导出错误",
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pa_zalneza_activity_test_dev_test)

        // The non-null assertion throws at startup if the layout lacks this view.
        miAiEngineTest = findViewById<ConstraintLayout>(R.id.miai_engine_test_cl)!!
        miAiEngineTest.setOnClickListener(this)
        
        val logExportCl = findViewById<ConstraintLayout>(R.id.log_export_cl)!!
        logExportCl.setOnClickListener(this)

        val packageName = "com.xiaomi.aicr"
        val activityPath = "com.xiaomi.zalneza.test.ZalnezaTestActivity"
        // Only show the engine test entry when the test activity is installed
        Log.i("AppCommUtils", "checkActivityExist pkgName:$packageName, activityPath:$activityPath")
        val intent = Intent()
        intent.setClassName(packageName, activityPath)
        // resolveActivity returns null when no installed component matches the explicit class
        // name.
        val exists = if (packageManager.resolveActivity(intent, 0) == null) {
            Log.i("AppCommUtils", "checkActivityExist false resolveInfo is null")
            false
        } else {
            Log.i("AppCommUtils", "checkActivityExist true")
            true
        }
        // GONE removes the entry from layout entirely when the target activity is not available.
        miAiEngineTest.visibility = if (exists) View.VISIBLE else View.GONE
    }
}
