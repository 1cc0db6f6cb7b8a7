/*
 * Serves two roles over one owner object: it logs the outcome of a cloud config load, and it
 * writes a JSON description of one class built from a NodeHolder. saveClassNode reads any earlier
 * JSON for the same fileName and decides from fileName whether the class is skipped. For a kept
 * class it builds a TargetClassNode of fields and non-skipped methods, lets the earlier node fill
 * in blanks or longer lists, and writes the result under rootDir. The shared GsonHolder.gson is
 * created on first need, and a failed read or parse only means there is no merge.
 */
package zalneza.config

import android.text.TextUtils
import android.util.Log
import com.google.gson.GsonBuilder
import com.miui.personalassistant.service.zalneza.common.util.callback.DataCallback
import com.miui.personalassistant.service.zalneza.common.util.callback.CallbackError
import com.miui.personalassistant.service.zalneza.setting.cloud.CloudConfigUpdateWorker
import com.norsabex.check.bean.Field
import com.norsabex.check.bean.Proto
import com.norsabex.check.bean.TargetClassNode
import com.norsabex.check.bean.TargetFieldNode
import com.norsabex.check.bean.TargetMethod
import app.bundle.MultiSlotHolder
import app.bundle.NodeHolder
import app.bundle.RootNode
import obnerix.CodeSentry
import ug.GsonHolder
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader
import java.nio.file.Files
import java.util.Collections
import java.util.Locale

/**
 * owner is cast to CloudConfigUpdateWorker in onSuccess and onError, and to CodeSentry in
 * saveClassNode. A ClassCastException is thrown if it is not the type the called method expects.
 */
internal class ConfigFileCallback(val owner: Any) : DataCallback<String> {

    override fun onSuccess(config: String) {
        // This only logs the received config under the owner's tag; CloudConfigCallback has
        // already stored the content before calling onSuccess.
        val tag = (owner as CloudConfigUpdateWorker).tag
        Log.i(tag, "asyncLoadConfig success config=\n$config")
    }

    override fun onError(error: CallbackError) {
        val tag = (owner as CloudConfigUpdateWorker).tag
        Log.e(tag, "asyncLoadConfig error=${error.debugMsg}")
    }

    /**
     * This reads any JSON node already saved at the class cache dir/fileName. It builds a new node from
     * classInfo unless the skip rules below match, merges in the old node, and writes the JSON to
     * rootDir/fileName.
     */
    fun saveClassNode(fileName: String, classInfo: NodeHolder) {
        val configStore = (owner as CodeSentry)
        val file = File(configStore.getClassCacheDir(), fileName)
        // This stays null when the file is missing, blank or cannot be read or parsed, and a null
        // value turns off the merge step further down.
        var targetClassNode: TargetClassNode? = null
        if (file.exists()) {
            try {
                FileInputStream(file).use { `is` ->
                    InputStreamReader(
                        `is`
                    ).use { isr ->
                        BufferedReader(isr).use { br ->
                            val sb = StringBuilder()
                            var line: String?
                            while ((br.readLine().also { line = it }) != null) {
                                // Lines are joined with no separator, which a JSON parser accepts
                                // because line breaks are only whitespace between tokens.
                                sb.append(line)
                            }
                            if (!TextUtils.isEmpty(sb.toString())) {
                                // serializeSpecialFloatingPointValues lets Gson write NaN and
                                // infinite values, such as a field constant, instead of throwing;
                                // the same lazy setup is repeated before writing.
                                if (GsonHolder.gson == null) {
                                    GsonHolder.gson =
                                        GsonBuilder().serializeSpecialFloatingPointValues().create()
                                }
                                targetClassNode = GsonHolder.gson!!.fromJson(
                                    sb.toString(), TargetClassNode::class.java
                                )
                            }
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }
        var jsonResult: String? = null
        val railName = configStore.resourcePath
        // True means the class is skipped: no node is built and no file is written.
        var isListOrFunction = false

        try {
            // If configStore.resourcePath, classInfo.name or fileName is empty, the class is
            // skipped and no file is written.
            if (!TextUtils.isEmpty(railName) && !TextUtils.isEmpty(classInfo.name) && !TextUtils.isEmpty(
                    fileName
                )
            ) {
                //特殊类名，如SecCameraPreferenceActivity$CameraPreferenceFragment
                if (fileName.contains("$")) {
                    //lambda表达式生成的类
                    if (fileName.lowercase(
                            Locale.getDefault()
                        ).contains("lambda")
                    ) {
                        // For example, a fileName containing "$Lambda" in any letter case is
                        // skipped.
                        isListOrFunction = true
                    } else {
                        // 匿名类（后面全是数字）或者带名字的内部类
                        val last = fileName.substring(fileName.lastIndexOf("$") + 1)
                        // matches requires the whole string to match, so only digits qualify.
                        // "Outer$1" and "Outer$12" are both skipped.
                        if (last.matches("[0-9]+".toRegex())) {
                            // SomeWrapper$1这种数字匿名类
                            isListOrFunction = true
                        }
                    }
                }

                // A fileName equal to configStore.resourcePath, or starting with it plus "$", is
                // skipped. Any other name is skipped only when the part after the last "/" is a
                // single lowercase letter.
                if (!fileName.equals(railName) && !fileName.startsWith("$railName$")) {
                    // file_name的开头为字母的基本都是内部类、匿名类等
                    val lastStr = fileName.substring(fileName.lastIndexOf("/") + 1)
                    // For example, "com/x/Foo$Bar" gives lastStr "Foo$Bar" and is kept, while
                    // "com/x/b" gives "b" and is skipped.
                    if (lastStr.matches("[a-z]".toRegex())) {
                        isListOrFunction = true
                    }
                } else {
                    isListOrFunction = true
                }
            } else {
                isListOrFunction = true
            }
        } catch (e: Exception) {
            isListOrFunction = false
        }

        if (!isListOrFunction) {
            val newTargetClassNode = TargetClassNode()
            newTargetClassNode.className = classInfo.name
            newTargetClassNode.superClass = GsonHolder.formatTypeName(classInfo.tag)
            // Each interface name goes through formatTypeName; a null or empty list is stored as
            // it is.
            val interfaceNames = classInfo.names
            if (interfaceNames != null && interfaceNames.size != 0) {
                for (i in interfaceNames.indices) {
                    interfaceNames[i] = GsonHolder.formatTypeName(interfaceNames[i])
                }
            }
            newTargetClassNode.interfaceNames = interfaceNames
            if (classInfo.items != null) {
                val targetFieldNodes: MutableList<TargetFieldNode> = ArrayList()
                // The cast throws ClassCastException for a non-null item that is not a RootNode;
                // null items are skipped.
                for (fieldInfo in classInfo.items) {
                    val nodeFieldInfo = fieldInfo as RootNode?
                    if (nodeFieldInfo != null) {
                        val targetFieldNode = TargetFieldNode()
                        // The Field is built from two names read off entry plus its source type,
                        // which goes through formatTypeName like every other type in the node.
                        val field = nodeFieldInfo.entry.run {
                            val owner = this.originalName
                            val name = this.obfuscatedName
                            val desc = GsonHolder.formatTypeName(this.source)
                            Field(owner, name, desc)
                        }
                        targetFieldNode.field = field
                        // cst holds the RootNode's value unchanged.
                        targetFieldNode.cst = nodeFieldInfo.value
                        targetFieldNodes.add(targetFieldNode)
                    }
                }
                newTargetClassNode.fields = targetFieldNodes
            }
            if (classInfo.children != null) {
                val targetMethodNodes: MutableList<TargetMethod> = ArrayList()
                for (methodInfo in classInfo.children) {
                    val nodeMethodInfo = methodInfo as MultiSlotHolder?
                    if (nodeMethodInfo != null && nodeMethodInfo.meta != null) {
                        val methodName = nodeMethodInfo.meta.name
                        // 每个函数单独判断是否跳过
                        isListOrFunction = false
                        try {
                            if (TextUtils.isEmpty(methodName) || "<init>".equals(methodName) || "<clinit>".equals(
                                    methodName
                                )
                            ) {
                                // Constructors and static initializers, written <init> and
                                // <clinit>, never become entries.
                                isListOrFunction = true
                            } else {
                                if (methodName.contains("$")) {
                                    // 根据函数名是否带$，有可能是lambda表达式，则跳过
                                    if (methodName.lowercase(
                                            Locale.getDefault()
                                        ).contains("lambda")
                                    ) {
                                        isListOrFunction = true
                                    } else {
                                        val lastStr =
                                            methodName.substring(methodName.lastIndexOf("$") + 1)
                                        // For example, "onItemClick$1$1" ends in "1" and is
                                        // skipped, while "access$getName" ends in "getName",
                                        // passes this check and is kept.
                                        if (lastStr.matches("[0-9]+".toRegex())) {
                                            // 匿名内部类Pair$1$1，函数名可能是onItemClick$1$1这样的，也要跳过
                                            isListOrFunction = true
                                        }
                                    }
                                }

                                // 这里排除了LogUtil
                                if (!isListOrFunction && "com/norsabex/flightsdk/utils/LogUtil".equals(
                                        fileName
                                    )
                                ) {
                                    // In the LogUtil file, a method that survived the checks above
                                    // is kept without the single-letter test; everywhere else, a
                                    // name made of one lowercase letter, such as "a", is skipped.
                                    isListOrFunction = false
                                } else if (methodName.matches("[a-z]".toRegex())) {
                                    // 函数名的开头为小写字母的基本都是内部类、匿名类等
                                    isListOrFunction = true
                                }
                            }
                        } catch (e: Exception) {
                            isListOrFunction = false
                        }
                        if (!isListOrFunction) {
                            val targetMethod = TargetMethod()
                            targetMethod.name = nodeMethodInfo.meta.name
                            targetMethod.setOwner(nodeMethodInfo.meta.className)
                            // Each parameter type goes through formatTypeName before the
                            // parameters are wrapped in a Proto together with the formatted return
                            // type.
                            val paramsType = nodeMethodInfo.meta.signature.parameterTypes
                            if (paramsType.size != 0) {
                                for (i in paramsType.indices) {
                                    paramsType[i] = GsonHolder.formatTypeName(paramsType[i])
                                }
                            }
                            val returnType = GsonHolder.formatTypeName(nodeMethodInfo.meta.signature.returnType)
                            targetMethod.proto = Proto(paramsType, returnType)
                            targetMethodNodes.add(targetMethod)
                        }
                    }
                }
                // Methods are sorted by TargetMethod's natural ordering before being stored.
                Collections.sort(targetMethodNodes)
                newTargetClassNode.methods = targetMethodNodes
            }
            // The earlier node only fills gaps. className and superClass are taken from it when
            // the new value is empty, and each of fields, interfaceNames and methods is replaced
            // as a whole list when the new one is null or shorter. For example, 2 new fields
            // against 3 saved ones keeps the saved 3, even if the 2 new ones differ from them.
            if (targetClassNode != null) {
                try {
                    if (TextUtils.isEmpty(newTargetClassNode.className) && !TextUtils.isEmpty(
                            targetClassNode.className
                        )
                    ) {
                        newTargetClassNode.className = targetClassNode.className
                    }
                    if (TextUtils.isEmpty(newTargetClassNode.superClass) && !TextUtils.isEmpty(
                            targetClassNode.superClass
                        )
                    ) {
                        newTargetClassNode.superClass = targetClassNode.superClass
                    }
                    if (targetClassNode.fields != null) {
                        if (newTargetClassNode.fields == null || newTargetClassNode.fields.size < targetClassNode.fields.size) {
                            newTargetClassNode.fields = targetClassNode.fields
                        }
                    }
                    if (targetClassNode.interfaceNames != null) {
                        if (newTargetClassNode.interfaceNames == null) {
                            newTargetClassNode.interfaceNames = targetClassNode.interfaceNames
                        } else if (newTargetClassNode.interfaceNames.size < targetClassNode.interfaceNames.size) {
                            newTargetClassNode.interfaceNames = targetClassNode.interfaceNames
                        }
                    }
                    if (targetClassNode.methods != null) {
                        if (newTargetClassNode.methods == null || newTargetClassNode.methods.size < targetClassNode.methods.size) {
                            newTargetClassNode.methods = targetClassNode.methods
                        }
                    }
                } catch (e: Exception) {
                }
            }
            if (GsonHolder.gson == null) {
                GsonHolder.gson = GsonBuilder().serializeSpecialFloatingPointValues().create()
            }
            // This is reached only for classes that are not skipped, so a skipped class leaves
            // jsonResult null and the write below does nothing.
            jsonResult = GsonHolder.gson!!.toJson(newTargetClassNode)
        }
        if (!TextUtils.isEmpty(jsonResult)) {
            try {
                // rootDir defaults to the class cache dir, the directory the old node was read from.
                if (configStore.rootDir == null) {
                    configStore.rootDir = configStore.getClassCacheDir().toPath()
                }
                // fileName may contain "/" segments such as "com/x/Foo", so it resolves to nested
                // directories under rootDir, which are created when missing.
                val jsonFilePath = configStore.rootDir!!.resolve(fileName)
                jsonFilePath.parent?.let { parentDirPath ->
                    if (!Files.exists(parentDirPath)) {
                        Files.createDirectories(parentDirPath)
                    }
                }
                // Files.write with no options creates or truncates the file, so the new JSON
                // replaces any earlier contents. With the default rootDir, the next call for this
                // fileName reads this file back as the earlier node.
                Files.write(jsonFilePath, jsonResult!!.toByteArray())
            } catch (e: Exception) {
                // Write failures are only logged, so the caller gets no sign that nothing was
                // written.
                Log.d("check", "write error = " + e.message)
            }
        }
    }
}
