/*
 * Keeps an in-memory OneConfig of edit choices (text, colors, sizes, alignment, images, toggles,
 * date, drop-downs and intent results), loads it from JSON and writes it back as JSON.
 * getLiveEditConfig starts a background load through loadLiveEditConfig, which reads from a
 * content Uri when resource is "home" and from a file path otherwise, then posts the result to
 * mLiveConfig. The save methods create or update one map per kind inside mConfig, the get methods
 * read those maps, and checkEdited compares mConfig with a list of default configs to tell whether
 * anything changed. writeConfigToFile serializes mConfig with Gson on a worker thread and then
 * posts a callback to the main thread. mConfig is shared by the worker-thread load and write and
 * by every accessor, and resetCache replaces it with an empty config.
 */
package com.miui.personalassistant.picker.business.detail.widget

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.miui.maml.widget.edit.AlignStyleConfig
import com.miui.maml.widget.edit.BaseConfig
import com.miui.maml.widget.edit.ColorConfig
import com.miui.maml.widget.edit.ColorGroupConfig
import com.miui.maml.widget.edit.ColorGroupSaveConfig
import com.miui.maml.widget.edit.DateSetConfig
import com.miui.maml.widget.edit.DateSetSaveConfig
import com.miui.maml.widget.edit.DropDownConfig
import com.miui.maml.widget.edit.EditTextConfig
import com.miui.maml.widget.edit.HyperMaterialOnOffConfig
import com.miui.maml.widget.edit.ImagePickConfig
import com.miui.maml.widget.edit.ImageSelectConfig
import com.miui.maml.widget.edit.IntentConfig
import com.miui.maml.widget.edit.IntentSaveConfig
import com.miui.maml.widget.edit.MultiImageConfig
import com.miui.maml.widget.edit.MultiImageSelect
import com.miui.maml.widget.edit.OnOffConfig
import com.miui.maml.widget.edit.OneConfig
import com.miui.maml.widget.edit.TextSizeConfig
import com.miui.personalassistant.maml.edit.data.SelectStickersData
import com.miui.personalassistant.utils.FileUtil
import com.miui.personalassistant.utils.IoUtils
import com.miui.personalassistant.utils.MainThreadHandler
import executor.WorkExecutor
import java.io.BufferedWriter
import java.io.File
import java.io.FileReader
import java.io.FileWriter
import java.io.Writer
import kotlin.math.min

/**
 * app serves only as the Context whose contentResolver opens "home" Uris for reading and writing.
 */
class CacheHelper(val app: Application) {
    private val TAG = "FenriLia.CacheHelper"
    /**
     * Current edit state. Every save method writes into it and every get method reads from it, so
     * resetCache, which replaces it, changes what all later calls see.
     */
    private var mConfig = createEmptyOneConfig()
    /**
     * One LiveData per color name. getColorConfig creates these lazily, saveColorGroup updates
     * them so color observers follow group changes, and destroy detaches observers from each
     * entry.
     */
    private val mColorLiveData = mutableMapOf<String, MutableLiveData<String>>()
    private val mGson = Gson()
    /**
     * Receives the loaded config through postValue from the worker thread, so observers get it on
     * the main thread.
     */
    private val mLiveConfig = MutableLiveData<OneConfig>()
    /**
     * A single LiveData shared by all keys: it holds whichever key's saved intent getIntent posted
     * last.
     */
    private val mLiveIntentSaveConfig = MutableLiveData<IntentSaveConfig>()

    private fun createEmptyOneConfig() = OneConfig()

    /**
     * Returns true as soon as one entry's cached value differs from its default in configList, and
     * false when the list is null or empty or nothing differs. Most branches count a difference
     * only when both the default and the cached value exist, so a key that was never saved counts
     * as unchanged. Any exception counts as edited, including the one a null entry raises at it!!.
     */
    fun checkEdited(configList: List<BaseConfig?>?, pickUri: String?): Boolean {
        if (configList.isNullOrEmpty()) {
            return false
        }
        try {
            configList.forEach {
                val key = it!!.name
                var value: String? = null
                var cacheValue: String? = null
                if (it is EditTextConfig) {
                    // Only the first element of valueList is the default; an empty list gives
                    // null, which skips the comparison.
                    value = if (it.valueList.isEmpty()) {
                        null
                    } else {
                        it.valueList[0]
                    }
                    cacheValue = mConfig.textConfig?.get(key)
                    if (value != null && cacheValue != null && !TextUtils.equals(value, cacheValue)) {
                        Log.i(TAG, "checkEdited: EditTextConfig changed.")
                        return true
                    }
                } else if (it is ColorConfig) {
                    value = if (it.values.isEmpty()) {
                        null
                    } else {
                        it.values[0]
                    }
                    cacheValue = mConfig.colorConfig?.get(key)
                    if (value != null && cacheValue != null && !TextUtils.equals(value, cacheValue)) {
                        Log.i(TAG, "checkEdited: ColorConfig changed.")
                        return true
                    }
                } else if (it is TextSizeConfig) {
                    // The default is compared as an offset from the range start. For example, def
                    // 14 with from 10 gives 4, so a cached 4 counts as unchanged and a cached 6
                    // counts as edited.
                    val textSize = it.def - it.from
                    cacheValue = mConfig.textSizeConfig?.get(key)?.toString()
                    if (cacheValue != null && textSize.toString() != cacheValue) {
                        Log.i(TAG, "checkEdited: TextSizeConfig changed.")
                        return true
                    }
                } else if (it is ColorGroupConfig) {
                    // Any cached group index other than 0 counts as edited, whatever the group's
                    // name is.
                    cacheValue = mConfig.colorGroupConfig?.index?.toString()
                    if (cacheValue != null && cacheValue.toInt() != 0) {
                        Log.i(TAG, "checkEdited: ColorGroupConfig changed.")
                        return true
                    }
                } else if (it is AlignStyleConfig) {
                    // Likewise, any saved align style other than 0 counts as edited.
                    cacheValue = mConfig.alignStyleConfig?.get(key)?.toString()
                    if (cacheValue != null && cacheValue.toInt() != 0) {
                        Log.i(TAG, "checkEdited: AlignStyleConfig changed.")
                        return true
                    }
                } else if (it is ImageSelectConfig) {
                    value = if (it.values.isNullOrEmpty()) {
                        null
                    } else {
                        it.values!![0]
                    }
                    cacheValue = mConfig.imageConfig?.get(key)
                    if (value != null && cacheValue != null && !TextUtils.equals(value, cacheValue)) {
                        Log.i(TAG, "checkEdited: ImageSelectConfig changed.")
                        return true
                    }
                } else if (it is DateSetConfig) {
                    // Compares the saved date with the config's defaultValue as strings.
                    val draftValue = it.defaultValue
                    cacheValue = mConfig.dateSetConfig?.date?.toString()
                    if (cacheValue != null && draftValue.toString() != cacheValue) {
                        Log.i(TAG, "checkEdited: DateSetConfig changed.")
                        return true
                    }
                } else if (it is OnOffConfig) {
                    // For both switch kinds, the default on-state is compared with the saved
                    // Boolean for the key.
                    val draftValue = it.defaultOn
                    val eidtValue = mConfig.onOffConfig?.get(key)
                    if (eidtValue != null && draftValue != eidtValue) {
                        Log.i(TAG, "checkEdited: OnOffConfig changed.")
                        return true
                    }
                } else if (it is HyperMaterialOnOffConfig) {
                    val draftValue = it.defaultOn
                    val eidtValue = mConfig.hyperMaterialOnOffConfig?.get(key)
                    if (eidtValue != null && draftValue != eidtValue) {
                        Log.i(TAG, "checkEdited: HyperMaterialOnOffConfig changed.")
                        return true
                    }
                } else if (it is ImagePickConfig) {
                    // Picked images share imageConfig with image selects. They are compared with
                    // the pickUri argument, not with a default taken from the config.
                    cacheValue = mConfig.imageConfig?.get(key)
                    if (pickUri != null && cacheValue != null && !TextUtils.equals(
                            pickUri,
                            cacheValue
                        )
                    ) {
                        Log.i(TAG, "checkEdited: ImagePickConfig changed.")
                        return true
                    }
                } else if (it is MultiImageSelect) {
                    val config = it
                    val draftValue = config.values.size
                    val editValues = mConfig.multiImageConfig?.get(config.name)?.selectImages
                    // Elvis binds tighter than !=, so a missing entry yields -1, which can never
                    // equal a list size and therefore counts as edited. When the sizes match, any
                    // slot equal to 1.0 also counts as edited.
                    if (editValues?.size ?: -1 != draftValue) {
                        Log.i(TAG, "checkEdited: MultiImageSelect changed.")
                        return true
                    } else {
                        editValues?.let { array ->
                            array.forEach { item ->
                                if (item == 1.0) {
                                    Log.i(TAG, "checkEdited: MultiImageSelect changed.")
                                    return true
                                }
                            }
                        }
                    }
                } else if (it is DropDownConfig) {
                    val valuesList = it.subtitleList?.toList()
                    if (valuesList != null && valuesList.isNotEmpty()) {
                        // Clamps the default index into the subtitle list, so default 5 with 3
                        // entries picks index 2. An entry whose value is null compares as "0".
                        val configIndex = it.default.coerceIn(0, valuesList.size - 1)
                        val configValue = valuesList[configIndex].value ?: "0"
                        val cacheValue = mConfig.dropDownSaveConfig?.get(key)
                        if (cacheValue != null && configValue != cacheValue) {
                            Log.i(TAG, "checkEdited: DropDownConfig changed.")
                            return true
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "checkEdit err", e)
            return true
        }
        return false
    }

    /**
     * Builds one SelectStickersData per image, pairing values with imageTitleList by position.
     * When the counts differ, only the shorter length is used: 5 images with 3 titles give 3
     * items, and a null title list gives none.
     */
    fun convertImageListData(
        values: List<String>,
        imageTitleList: List<String>?,
        selectedIndex: Int
    ): List<SelectStickersData> {
        val imageSize = values.size
        val titleSize = imageTitleList?.size ?: 0
        val selectStickersData = mutableListOf<SelectStickersData>()
        if (imageSize != titleSize) {
            addImageDataToList(min(imageSize, titleSize), selectedIndex, values, imageTitleList, selectStickersData)
        } else {
            addImageDataToList(imageSize, selectedIndex, values, imageTitleList, selectStickersData)
        }

        return selectStickersData
    }

    companion object {
        /**
         * getLiveEditConfig's background step: reads the config ("home": a content Uri, else a
         * file path) and posts it.
         */
        @JvmStatic
        fun loadLiveEditConfig(helper: CacheHelper, resource: String?, json: String?) {
            Log.i(helper.TAG, "get live edit config start")
            // For "home", json is parsed as a content Uri and read through a file descriptor. Any
            // failure is printed and leaves result empty, and the reader and the descriptor are
            // both closed in finally whichever way the read ends.
            val str = if ("home" == resource) {
                val context: Context = helper.app
                val uri: Uri? = Uri.parse(json)
                var result = ""
                if (uri != null) {
                    var fis: FileReader? = null
                    var pfd: ParcelFileDescriptor? = null
                    try {
                        pfd = context.contentResolver.openFileDescriptor(uri, "r")
                        fis = FileReader(pfd!!.fileDescriptor)
                        result = FileUtil.readFromReader(fis)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        IoUtils.closeQuietly(fis)
                        IoUtils.closeQuietly(pfd)
                    }
                }
                result
            } else {
                // Otherwise json is a file path, and a missing file yields an empty string.
                val file = json?.let { File(it) }

                file?.let {
                    if (file.exists()) {
                        file.readText()
                    } else ""
                } ?: ""

            }
            Log.i(
                helper.TAG,
                "getLiveEditConfig file->json result: from=" + resource + ", str=" + str + ", configPath=" + json
            )
            // Non-empty text is parsed twice: one instance is passed to mConfig.set for the
            // accessors, and a separately parsed instance is posted to observers. Empty text posts
            // a fresh empty config and leaves mConfig as it was.
            if(str.isNotEmpty()) {
                helper.mConfig.set(Gson().fromJson(str, OneConfig::class.java))
                helper.mLiveConfig.postValue(Gson().fromJson(str, OneConfig::class.java))
            }else{
                Log.i(helper.TAG, "getLiveEditConfig error: str is empty, from=" + resource + ", configPath=" + json)
                helper.mLiveConfig.postValue(helper.createEmptyOneConfig())
            }
        }

        /**
         * Marks at most one item as selected. A currentIndex of -1 selects the first item when
         * there is one, and an index outside 0 until stickerSize selects none. stickerSize must
         * not exceed the length of either list, because both are indexed up to it.
         */
        private fun addImageDataToList(
            stickerSize: Int, currentIndex: Int, stickerBeans: List<String>,
            titles: List<String>?,
            selectStickersData: MutableList<SelectStickersData>
        ) {
            val selectedIndex = if (stickerSize > 0 && currentIndex == -1) 0 else currentIndex
            for (index in 0 until stickerSize) {
                val imagePath = stickerBeans[index]
                val stickerTitle = titles?.get(index) ?: ""
                selectStickersData.add(
                    SelectStickersData(
                        imagePath, stickerTitle, index == selectedIndex
                    )
                )
            }
        }
    }

    /**
     * Detaches this owner from the config LiveData, the intent LiveData and each color LiveData;
     * the cached config itself is kept.
     */
    fun destroy(lifecycleOwner: LifecycleOwner) {
        mLiveConfig.removeObservers(lifecycleOwner)
        mLiveIntentSaveConfig.removeObservers(lifecycleOwner)
        mColorLiveData.forEach {
            it.value.removeObservers(lifecycleOwner)
        }
    }

    fun getAlignStyle(key: String): Int? {
        return mConfig.alignStyleConfig?.get(key)
    }

    /**
     * Reuses the LiveData already registered for name and resets its value to the cached color, or
     * creates and registers a new one. Setting value directly requires the main thread. When no
     * colorConfig map exists yet, one is created with name as its only key.
     */
    fun getColorConfig(name: String): MutableLiveData<String> {
        val cachedConfig = mConfig.colorConfig?.get(name)
        if (mConfig.colorConfig == null) {
            @Suppress("UNCHECKED_CAST")
            mConfig.colorConfig = mutableMapOf(name to cachedConfig) as MutableMap<String, String>
        }
        return mColorLiveData[name]?.also {
            it.value = cachedConfig
        } ?: MutableLiveData<String>(cachedConfig).also {
            mColorLiveData[name] = it
        }
    }

    fun getColorGroup(name: String): ColorGroupSaveConfig? {
        // Only one color group is stored, so any other name returns null; getDateSet behaves the
        // same way for its single date set.
        return if (mConfig.colorGroupConfig?.name == name) mConfig.colorGroupConfig else null
    }

    fun getDateSet(key: String): DateSetSaveConfig? {
        return if (key == mConfig.dateSetConfig?.name) mConfig.dateSetConfig else null
    }

    fun getDropDown(key: String): String?{
        return mConfig.dropDownSaveConfig?.get(key)
    }

    fun getEditConfig(name: String): String? {
        return mConfig.textConfig?.get(name)
    }

    fun getHyperMaterialOnOff(key: String): Boolean? {
        return mConfig.hyperMaterialOnOffConfig?.get(key)
    }

    fun getImageListPath(key: String): DoubleArray? {
        // Returns null when no selection has been saved for key.
        return mConfig.multiImageConfig?.get(key)?.selectImages
    }

    fun getImagePath(key: String): String? {
        return mConfig.imageConfig?.get(key)
    }

    /**
     * Posts the saved intent for key, if there is one, to the shared LiveData and returns that
     * LiveData. With no saved entry, the LiveData keeps the value it last held.
     */
    fun getIntent(key: String): MutableLiveData<IntentSaveConfig> {
        mConfig.intentSaveConfig?.get(key)?.let {
            mLiveIntentSaveConfig.postValue(it)
        }
        return mLiveIntentSaveConfig
    }

    fun getIntentSaveConfig(name: String): IntentSaveConfig? {
        return mConfig.intentSaveConfig?.get(name)
    }

    /**
     * Returns mLiveConfig at once. A null or empty json returns it without loading; otherwise
     * loadLiveEditConfig runs on WorkExecutor and posts its result later.
     */
    fun getLiveEditConfig(resource: String?, json: String?): MutableLiveData<OneConfig> {
        json?.let {
            if (json.isEmpty()) {
                return mLiveConfig
            }
            WorkExecutor.execute(Runnable { loadLiveEditConfig(this, resource, json) })
        }

        return mLiveConfig
    }

    fun getOnOff(key: String): Boolean? {
        return mConfig.onOffConfig?.get(key)
    }

    fun getTextSize(key: String): Int? {
        return mConfig.textSizeConfig?.get(key)
    }

    fun printCurrentConfigInfo(subTAG: String) {
        Log.i(TAG, "$subTAG-_-printConfigInfo. current mConfig---> ${mGson.toJson(mConfig)}")
    }

    /**
     * Only mConfig is replaced; the color LiveData and any values already posted stay as they are.
     */
    fun resetCache() {
        mConfig = createEmptyOneConfig()
    }

    /**
     * Puts into the existing map, or creates a one-entry map when none exists yet. saveDropDown,
     * saveEditConfig, saveOnOff, saveTextSize, saveImagePath and saveImagePickUri follow the same
     * pattern.
     */
    fun saveAlignStyle(config: AlignStyleConfig, value: Int) {
        mConfig.alignStyleConfig?.apply {
            put(config.name, value)
        } ?: run {
            val map = mutableMapOf<String, Int>()
            map[config.name] = value
            mConfig.alignStyleConfig = map
        }
    }

    fun saveColorConfig(config: android.util.Pair<String, String>) {
        mConfig.colorConfig?.apply {
            put(config.first, config.second)
        } ?: run {
            val map = mutableMapOf<String, String>()
            map[config.first] = config.second
            mConfig.colorConfig = map
        }

        val colorGroupConfig = mConfig.colorGroupConfig
        // A null color throws here, after the single color has already been stored.
        val color = config.second!!
        // Only keys already present in the saved group's selectColors are overwritten, which keeps
        // group and single colors in step; any other key is stored only in colorConfig.
        if (colorGroupConfig != null && colorGroupConfig.selectColors.containsKey(config.first)) {
            (colorGroupConfig.selectColors as MutableMap<String, String>)[config.first] = color
        }
    }

    /**
     * index picks one value from each member's values, so index 2 takes the third color of every
     * member. Each member must be a ColorConfig with more than index values, or the cast or lookup
     * throws. Single colors already saved under a member's name are overwritten and their LiveData
     * set, which requires the main thread.
     */
    fun saveColorGroup(config: ColorGroupConfig, index: Int) {
        val colors = mutableMapOf<String, String>()
        val singleColors = mConfig.colorConfig
        for (i in config.colors.indices) {
            val colorValue = (config.colors[i] as ColorConfig).values[index]
            colors[(config.colors[i] as ColorConfig).name] = colorValue
            singleColors?.let {
                for (key in it.keys) {
                    if (key == (config.colors[i] as ColorConfig).name) {
                        it[key] = colorValue
                        mColorLiveData[key]?.value = colorValue
                    }
                }
            }
        }
        // Replaces any earlier group, keeping only this group's name, its chosen colors and the
        // index.
        mConfig.colorGroupConfig = ColorGroupSaveConfig(config.name, colors, index)
    }

    /**
     * An existing date set is updated in place, even if its name differs from config.name. Its
     * date changes only when timeTamp is positive, and its repeat only when repeatIndex is 0 or
     * more. With no date set yet, both are stored as given, -1 included.
     */
    fun saveDateSet(
        config: DateSetConfig,
        timeTamp: Long = -1,
        repeatIndex: Int
    ) {
        mConfig.dateSetConfig?.let {
            if (timeTamp > 0) {
                it.date = timeTamp
            }
            if (repeatIndex >= 0) {
                it.repeatValue = repeatIndex
            }
        } ?: run {
            mConfig.dateSetConfig =
                DateSetSaveConfig(config.name, timeTamp, config.repeatName, repeatIndex)
        }
    }

    fun saveDropDown(name: String, value: String) {
        mConfig.dropDownSaveConfig?.apply {
            put(name, value)
        } ?: run {
            val map = mutableMapOf<String, String>()
            map[name] = value
            mConfig.dropDownSaveConfig = map
        }
    }

    fun saveEditConfig(config: android.util.Pair<String, String>) {
        mConfig.textConfig?.apply {
            put(config.first, config.second)
        } ?: run {
            val map = mutableMapOf<String, String>()
            map[config.first] = config.second
            mConfig.textConfig = map
        }
    }

    fun saveHyperMaterialOnOff(name: String, value: Boolean) {
        if (mConfig.hyperMaterialOnOffConfig != null) {
            mConfig.hyperMaterialOnOffConfig!!.put(name, value)
        } else {
            mConfig.hyperMaterialOnOffConfig = mutableMapOf(name to value)
        }
    }

    /**
     * When an array of the same length is already saved for this name, the new selection is copied
     * into that array in place. Otherwise a new MultiImageConfig replaces the entry, and the map
     * is created if needed.
     */
    fun saveImageListPath(config: MultiImageSelect, selectList: DoubleArray) {
        val existingImages = mConfig.multiImageConfig?.get(config.name)?.selectImages
        if (existingImages?.size == selectList.size) {
            System.arraycopy(selectList, 0, existingImages, 0, selectList.size)
        } else {
            val imageMap = mConfig.multiImageConfig ?: mutableMapOf()
            imageMap.run {
                put(
                    config.name,
                    MultiImageConfig(config.name, selectList)
                )
            }
            mConfig.multiImageConfig = imageMap
        }
        Log.i(TAG, "saveImageListPath success. current mConfig=" +  mGson.toJson(mConfig) + ", selectList=" + selectList.joinToString(","))

    }

    fun saveImagePath(config: ImageSelectConfig, path: String) {
        mConfig.imageConfig?.apply {
            put(config.name, path)
        } ?: run {
            val map = mutableMapOf<String, String>()
            map[config.name] = path
            mConfig.imageConfig = map
        }
    }

    // imagePick
    fun saveImagePickUri(name: String, path: String) {
        // Shares imageConfig with saveImagePath, so an image pick and an image select with the
        // same name overwrite each other. checkEdited reads picks back from this map.
        mConfig.imageConfig?.apply {
            put(name, path)
        } ?: run {
            val map = mutableMapOf<String, String>()
            map[name] = path
            mConfig.imageConfig = map
        }
    }

    /**
     * Replaces any earlier entry for name with one whose return maps are empty, so a later
     * saveIntent call with an Intent finds no keys to refresh for it.
     */
    fun saveIntent(name: String, cityLocalId: String) {
        val map = mConfig.intentSaveConfig ?: mutableMapOf()
        map.put(name, IntentSaveConfig(name, mutableMapOf(), mutableMapOf()))
        mConfig.intentSaveConfig = map
    }

    fun saveOnOff(config: OnOffConfig, value: Boolean) {
        mConfig.onOffConfig?.apply {
            put(config.name, value)
        } ?: run {
            val map = mutableMapOf<String, Boolean>()
            map[config.name] = value
            mConfig.onOffConfig = map
        }
    }

    fun saveTextSize(config: TextSizeConfig, value: Int) {
        mConfig.textSizeConfig?.apply {
            put(config.name, value)
        } ?: run {
            val map = mutableMapOf<String, Int>()
            map[config.name] = value
            mConfig.textSizeConfig = map
        }
    }

    /**
     * A null or empty path runs the callback at once on the calling thread and writes nothing.
     * Otherwise the write runs on WorkExecutor and the callback is posted to the main thread
     * afterwards, even when a "home" write has failed and been caught.
     */
    fun writeConfigToFile(configPath: String?, resource: String?, clear: Boolean, runnable: Runnable?) {
        if (configPath == null || configPath.isEmpty()) {
            Log.e(TAG, "writeConfigToFile failed: path is empty")
            runnable?.run()
            return
        }
        Log.i(TAG, "writeConfigToFile config is: ${mGson.toJson(mConfig)}")
        WorkExecutor.execute(
            Runnable {
                // Only a "home" resource with clear set writes through a content Uri opened in "w"
                // mode. Every other combination treats configPath as a file path, creating the
                // file if it is missing and replacing its contents.
                if ("home" == resource && clear) {
                    val context: Context = app
                    val uri: Uri? = Uri.parse(configPath)
                    // mConfig is serialized when the task runs, not when this method is called, so
                    // saves made in between are included and the logged JSON can differ from what
                    // is written.
                    val content = mGson.toJson(mConfig)
                    if (uri != null) {
                        var fOutputStream: Writer? = null
                        var pfd: ParcelFileDescriptor? = null
                        try {
                            pfd = context.contentResolver.openFileDescriptor(uri, "w")
                            val fd = pfd?.fileDescriptor
                            if (fd != null) {
                                fOutputStream = BufferedWriter(FileWriter(fd))
                                fOutputStream.write(content)
                            } else {
                                Log.e("FileUtil", "writeExternalFile: fd is null")
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        } finally {
                            IoUtils.closeQuietly(fOutputStream)
                            IoUtils.closeQuietly(pfd)
                        }
                    }
                } else {
                    val file = File(configPath)
                    if(file.exists() == false) {
                        file.createNewFile()
                    }
                    val content = mGson.toJson(mConfig)
                    file.writeText(content)
                }
                runnable?.also {
                    MainThreadHandler.post {
                        it.run()
                    }
                }
            }
        )
    }

    /**
     * With an entry already saved for config.name, only keys already present in its maps are
     * refreshed from the Intent extras; missing extras become 0.0 or an empty string. Otherwise a
     * new entry is built from config.returnValue, where valueType chooses number or string for
     * each index and defaultValue supplies the fallback.
     */
    fun saveIntent(config: IntentConfig, intent: Intent, cityLocalId: String) {
        mConfig.intentSaveConfig?.get(config.name)?.let { intentSaveConfig ->
            //匹配数字型 关键字
            intentSaveConfig.apply {
                returnValueNumber.entries.forEach {
                    (returnValueNumber as MutableMap<String, Double>)[it.key] = intent.getDoubleExtra(it.key, 0.0)
                }
            }
            //匹配字符型 关键字
            intentSaveConfig.returnValueString.entries.forEach {
                (intentSaveConfig.returnValueString as MutableMap<String, String>)[it.key] = intent.getStringExtra(it.key) ?: ""
            }
        } ?: run {
            val returnValueNumber = mutableMapOf<String, Double>()
            val returnValueString = mutableMapOf<String, String>()
            config.returnValue?.forEachIndexed { index, s ->
                config.defaultValue?.let { defaultValue ->
                    config.valueType?.let {
                        // An index is used only when both defaultValue and valueType reach it, so
                        // three return names with two defaults give two saved keys. For "number"
                        // (matched ignoring case), the default must parse as a Double; it is
                        // parsed even when the extra is present.
                        if (defaultValue.size >= index + 1 && it.size >= index + 1) {
                            if (config.valueType!![index].equals("number", true)) {
                                returnValueNumber[config.returnValue!![index]] = intent.getDoubleExtra(config.returnValue!![index], defaultValue[index].toDouble())
                            } else {
                                returnValueString[config.returnValue!![index]] = intent.getStringExtra(config.returnValue!![index]) ?: defaultValue[index]
                            }
                        }
                    }
                }
            }

            val intentSaveConfig: MutableMap<String, IntentSaveConfig> = mConfig.intentSaveConfig ?: mutableMapOf()
            // The string map is passed before the number map, and the entry replaces any earlier
            // one under this name.
            intentSaveConfig[config.name] = IntentSaveConfig(config.name, returnValueString, returnValueNumber)
            mConfig.intentSaveConfig = intentSaveConfig
        }
    }
}
