/*
 * Inspects and resets the version records kept in the local and server preference stores from
 * CloudSpManager. A name key holds an Int version, and a companion key with an _md5 suffix holds a
 * String. The reset methods return CODE_OK or CODE_ERROR instead of throwing. getSpData joins both
 * stores into one report row per name.
 */
package com.xiaomi.cloudconfigsdk.util

import android.content.Context
import com.xiaomi.cloudconfigsdk.env.EnvProvider
import java.io.File
import java.util.HashMap

object CloudDFXUtils {
    
    const val CODE_OK = 0
    const val CODE_ERROR = -1
    
    
    /**
     * Hashes the file named after the config in the files directory; an absent file gives an empty
     * string rather than an error.
     */
    private fun getLocalMd5(util: PathUtil, name: String): String {
        val file = File(util.getDownloadDir(), name)
        return if (!file.exists()) {
            ""
        } else Md5Utils.getFileMD5(file)
    }
    
    /**
     * Only keys already present are reset, so a name missing from both stores still returns
     * CODE_OK; writes use apply, so they land asynchronously.
     */
    fun clear(context: Context?, name: String?): Int {
        if (context == null) {
            return CODE_ERROR
        }
        try {
            if (name != null) {
                val cloudSp = CloudSpManager.getCloudSp(context).getSP()
                if (cloudSp.contains(name)) {
                    cloudSp.edit().putInt(name,0).apply()
                }
                if(cloudSp.contains("${name}_md5")){
                    cloudSp.edit().putString("${name}_md5","").apply()
                }
                val serverSp = CloudSpManager.getCloudServerSp(context).getSP()
                if (serverSp.contains(name)) {
                    serverSp.edit().putInt(name,0).apply()
                }
                if(serverSp.contains("${name}_md5")){
                    serverSp.edit().putString("${name}_md5","").apply()
                }
                return CODE_OK
            } else {
                return CODE_ERROR
            }
        } catch (e: Exception) {
            return CODE_ERROR
        }
    }
    
    fun clearAll(context:Context?):Int{
        if (context == null) {
            return CODE_ERROR
        }
        try {
            val cloudSp = CloudSpManager.getCloudSp(context).getSP()
            for (entry in cloudSp.all.entries){
                if(entry.key=="env_key"){
                    continue
                }
                // The suffix decides the type written: _md5 keys get an empty string, every other
                // key gets 0.
                if(entry.key.endsWith("_md5")){
                    cloudSp.edit().putString(entry.key,"").apply()
                }else{
                    cloudSp.edit().putInt(entry.key,0).apply()
                }
            }
            // Unlike the local store, the server store is wiped outright, so no key survives
            // there.
            CloudSpManager.getCloudServerSp(context).clear()
            return CODE_OK
        } catch (e: Exception) {
            return CODE_ERROR
        }
    }
    
    fun getSpData(context:Context?): HashMap<String,Any> {
        if (context == null) {
            return hashMapOf()
        }
        val map = hashMapOf<String,Any>()
        var listData = arrayListOf<Any>()
        map["env"] = EnvProvider.getEnvName()
        val util = PathUtil(context)
        val cloudSp = CloudSpManager.getCloudSp(context).getSP().all.entries
        val spLocalMap = mutableMapOf<String,Any?>()
        val spServerMap = mutableMapOf<String,Any?>()
        // Each key maps to itself, so a name in both stores appears once; insertion order puts
        // local names before server-only ones.
        val spKeysMap = mutableMapOf<String,String>()
        cloudSp.forEach {
            if(it.key=="env_key"){
                return@forEach
            }
            spLocalMap[it.key] = it.value
            spKeysMap[it.key] = it.key
        }
        val serverSp = CloudSpManager.getCloudServerSp(context).getSP().all.entries
        serverSp.forEach(){
            if(it.key=="env_key"){
                return@forEach
            }
            spServerMap[it.key] = it.value
            spKeysMap[it.key] = it.key
        }
        // Example: local {a:3, a_md5:x} and server {a:4, a_md5:y, b:1} give rows for a (local 3,
        // server 4, serverMd5 y) and b (localVersion null); localMd5 comes from hashing the file,
        // not from the stored a_md5.
        spKeysMap.forEach {entry->
            if(entry.key.contains("_md5")){
                return@forEach
            }
            listData.add(mutableMapOf<String,Any?>(
                "name" to entry.key,
                "localVersion" to spLocalMap[entry.key],
                "localMd5" to getLocalMd5(util,entry.key),
                "serverVersion" to spServerMap[entry.key],
                "serverMd5" to spServerMap[entry.key+"_md5"]
            ))

        }
        map["list"] = listData
        return map
    }
    
}
