/*
 * Handles two unrelated jobs through one untyped target field. As a Weixin SDK event handler,
 * onResp forwards the share response code and text to the target activity as a broadcast, and
 * onReq does nothing. writeClassNode builds a JSON description of a class from a NodeHolder: its
 * name, superclass, interfaces, fields and sorted methods. It merges that description with any
 * copy already cached for the class and writes the result under the target's root directory. Which
 * method can run depends on what target holds: onResp needs a WeakReference to an Activity, and
 * writeClassNode needs a CodeSentry.
 */
package com.xiaomi.passport.share.weixin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.norsabex.check.bean.Field;
import com.norsabex.check.bean.Proto;
import com.norsabex.check.bean.TargetClassNode;
import com.norsabex.check.bean.TargetFieldNode;
import com.norsabex.check.bean.TargetMethod;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;

import mapping.MappingEntry;
import mapping.MethodRef;
import app.bundle.MultiSlotHolder;
import app.bundle.NodeHolder;
import app.bundle.RootNode;
import ug.GsonHolder;
import obnerix.CodeSentry;

public final class WeixinShareHandler implements IWXAPIEventHandler {
    /**
     * Holds either a WeakReference to an Activity or a CodeSentry. Each method casts it to the
     * type it needs, so the wrong content fails with a ClassCastException.
     */
    public Object target;

    @Override
    public final void onReq(BaseReq baseReq) {
    }

    @Override
    public final void onResp(BaseResp baseResp) {
        // The weak reference lets the activity be collected. Once it has been, the response is
        // dropped without a broadcast.
        Activity activity = (Activity) ((WeakReference) this.target).get();
        if (activity != null) {
            Intent intent = new Intent();
            // Receivers of this action read the error code and error text from the two extras set
            // below.
            intent.setAction("wei_xin_share_result");
            intent.putExtra("wei_xin_share_result_err_code", baseResp.errCode);
            intent.putExtra("wei_xin_share_result_err_str", baseResp.errStr);
            activity.sendBroadcast(intent);
        }
    }

    /**
     * Reads the cached JSON for className if present, rebuilds the node from nodeHolder unless the
     * name is filtered out, and then writes the merged node back. Every read, parse or write
     * failure is swallowed.
     */
    public void writeClassNode(String className, NodeHolder nodeHolder) {
        CodeSentry codeSentry = (CodeSentry) this.target;
        File classCacheDir = codeSentry.getClassCacheDir();
        TargetClassNode targetClassNode = null;
        // className serves as a relative path, so a name with slashes such as a/b/C maps to a
        // nested file under the cache directory.
        File file = new File(classCacheDir, className);
        if (file.exists()) {
            try (FileInputStream fileInputStream = new FileInputStream(file);
                 InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);
                 BufferedReader bufferedReader = new BufferedReader(inputStreamReader)) {
                // Lines are joined without separators, which JSON text does not need.
                StringBuilder sb = new StringBuilder();
                while (true) {
                    String readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        break;
                    }
                    sb.append(readLine);
                }
                if (!TextUtils.isEmpty(sb.toString())) {
                    // Creates the shared Gson on first use. serializeSpecialFloatingPointValues
                    // lets NaN and infinite values be written instead of rejected.
                    if (GsonHolder.gson == null) {
                        GsonHolder.gson = new GsonBuilder().serializeSpecialFloatingPointValues().create();
                    }
                    // A corrupt or unreadable cache file leaves targetClassNode null, so the merge
                    // step below is skipped.
                    targetClassNode = GsonHolder.gson.fromJson(sb.toString(), TargetClassNode.class);
                }
            } catch (Exception unused) {
            }
        }
        TargetClassNode targetClassNode2 = targetClassNode;
        String str = codeSentry.resourcePath;
        Gson gson = GsonHolder.gson;
        TargetClassNode targetClassNode3 = null;
        // Skip lambdas, numbered inner classes, the resource class itself and single-letter class names
        boolean skipClass;
        try {
            // Any missing input (resource path, holder name or class name) skips the class, so
            // nothing is written.
            if (TextUtils.isEmpty(str) || TextUtils.isEmpty(nodeHolder.name) || TextUtils.isEmpty(className)) {
                skipClass = true;
            } else if (className.contains("$") && ((className.toLowerCase().contains("lambda")) || className.substring(className.lastIndexOf("$") + 1).matches("[0-9]+"))) {
                skipClass = true;
            } else if (className.equals(str) || className.startsWith(str + '$')) {
                skipClass = true;
            } else {
                // Only the simple name after the last slash is tested, and only a single lowercase
                // letter matches: a/b/c is skipped, a/b/Cc is kept.
                skipClass = className.substring(className.lastIndexOf("/") + 1).matches("[a-z]");
            }
        } catch (Exception e) {
            e.getMessage();
            // A failure while testing the name keeps the class rather than dropping it.
            skipClass = false;
        }
        if (!skipClass) {
            TargetClassNode targetClassNode4 = new TargetClassNode();
            targetClassNode4.setClassName(nodeHolder.name);
            targetClassNode4.setSuperClass(GsonHolder.formatTypeName(nodeHolder.tag));
            // Interface names are rewritten in place inside the holder's own array, so
            // nodeHolder.names holds the formatted names afterwards.
            String[] strArr = nodeHolder.names;
            if (strArr != null && strArr.length != 0) {
                int length = strArr.length;
                int i = 0;
                while (i < length) {
                    String typeName = GsonHolder.formatTypeName(strArr[i]);
                    strArr[i] = typeName;
                    i++;
                }
            }
            targetClassNode4.setInterfaceNames(strArr);
            if (nodeHolder.items != null) {
                ArrayList arrayList = new ArrayList();
                ArrayList arrayList2 = nodeHolder.items;
                int size = arrayList2.size();
                int i2 = 0;
                while (i2 < size) {
                    Object obj = arrayList2.get(i2);
                    i2++;
                    // Null entries are skipped. Each remaining entry becomes one field node
                    // carrying both names from its mapping entry, the formatted source type and
                    // the node's value.
                    RootNode rootNode = (RootNode) obj;
                    if (rootNode != null) {
                        TargetFieldNode targetFieldNode = new TargetFieldNode();
                        MappingEntry mappingEntry = rootNode.entry;
                        String str3 = mappingEntry.originalName;
                        String str4 = mappingEntry.obfuscatedName;
                        String desc = GsonHolder.formatTypeName(mappingEntry.source);
                        targetFieldNode.setField(new Field(str3, str4, desc));
                        targetFieldNode.setCst(rootNode.value);
                        arrayList.add(targetFieldNode);
                    }
                }
                targetClassNode4.setFields(arrayList);
            }
            if (nodeHolder.children != null) {
                ArrayList arrayList3 = new ArrayList();
                ArrayList arrayList4 = nodeHolder.children;
                int size2 = arrayList4.size();
                int i3 = 0;
                while (i3 < size2) {
                    Object obj2 = arrayList4.get(i3);
                    i3++;
                    MultiSlotHolder multiSlotHolder = (MultiSlotHolder) obj2;
                    if (multiSlotHolder != null) {
                        MethodRef methodRef = multiSlotHolder.meta;
                        // Holders without a method reference produce no method.
                        if (methodRef != null) {
                            String str5 = methodRef.name;
                            // Skip constructors, lambdas, numbered methods and single-letter method names
                            boolean skipMethod;
                            try {
                                // Unlike the class filter, single-letter method names are kept for
                                // the LogUtil class only. Elsewhere a name like a is skipped, as
                                // are <init>, <clinit>, lambdas and names ending in $ plus digits.
                                skipMethod = TextUtils.isEmpty(str5) || "<init>".equals(str5) || "<clinit>".equals(str5)
                                        || str5.contains("$") && (str5.toLowerCase().contains("lambda")
                                        || str5.substring(str5.lastIndexOf("$") + 1).matches("[0-9]+"))
                                        || !"com/norsabex/flightsdk/utils/LogUtil".equals(className) && str5.matches("[a-z]");
                            } catch (Exception e2) {
                                e2.getMessage();
                                skipMethod = false;
                            }
                            if (!skipMethod) {
                                TargetMethod targetMethod = new TargetMethod();
                                targetMethod.setName(methodRef.name);
                                targetMethod.setOwner(methodRef.className);
                                // Parameter types are formatted in place in the signature's own
                                // array, as with the interface names.
                                String[] strArr2 = methodRef.signature.parameterTypes;
                                if (strArr2.length != 0) {
                                    int length2 = strArr2.length;
                                    int i4 = 0;
                                    while (i4 < length2) {
                                        String paramType = GsonHolder.formatTypeName(strArr2[i4]);
                                        strArr2[i4] = paramType;
                                        i4++;
                                    }
                                }
                                String returnType = GsonHolder.formatTypeName(methodRef.signature.returnType);
                                targetMethod.setProto(new Proto(strArr2, returnType));
                                arrayList3.add(targetMethod);
                            }
                        }
                    }
                }
                // The raw list is sorted by TargetMethod's natural order, so the written list does
                // not depend on the holder's order.
                Collections.sort(arrayList3);
                targetClassNode4.setMethods(arrayList3);
            }
            // Part by part, the cached copy wins only when the new one lacks that part or has
            // fewer entries. An empty name or superclass is filled in from the cache, and a longer
            // cached fields, interfaces or methods list replaces the new one whole. For example, 3
            // new methods against 5 cached keeps the 5 cached ones.
            if (targetClassNode2 != null) {
                try {
                    if (TextUtils.isEmpty(targetClassNode4.getClassName()) && !TextUtils.isEmpty(targetClassNode2.getClassName())) {
                        targetClassNode4.setClassName(targetClassNode2.getClassName());
                    }
                    if (TextUtils.isEmpty(targetClassNode4.getSuperClass()) && !TextUtils.isEmpty(targetClassNode2.getSuperClass())) {
                        targetClassNode4.setSuperClass(targetClassNode2.getSuperClass());
                    }
                    if (targetClassNode2.getFields() != null && (targetClassNode4.getFields() == null || targetClassNode4.getFields().size() < targetClassNode2.getFields().size())) {
                        targetClassNode4.setFields(targetClassNode2.getFields());
                    }
                    if (targetClassNode2.getInterfaceNames() != null) {
                        if (targetClassNode4.getInterfaceNames() == null) {
                            targetClassNode4.setInterfaceNames(targetClassNode2.getInterfaceNames());
                        } else if (targetClassNode4.getInterfaceNames().length < targetClassNode2.getInterfaceNames().length) {
                            targetClassNode4.setInterfaceNames(targetClassNode2.getInterfaceNames());
                        }
                    }
                    if (targetClassNode2.getMethods() != null && (targetClassNode4.getMethods() == null || targetClassNode4.getMethods().size() < targetClassNode2.getMethods().size())) {
                        targetClassNode4.setMethods(targetClassNode2.getMethods());
                    }
                } catch (Exception e3) {
                    // A failure part way through keeps whichever parts were already merged.
                    e3.getMessage();
                }
            }
            targetClassNode3 = targetClassNode4;
        }
        String json = null;
        // Skipped classes leave targetClassNode3 null, so nothing is written and an existing cache
        // file stays as it was.
        if (targetClassNode3 != null) {
            if (GsonHolder.gson == null) {
                GsonHolder.gson = new GsonBuilder().serializeSpecialFloatingPointValues().create();
            }
            json = GsonHolder.gson.toJson(targetClassNode3);
        }
        if (!TextUtils.isEmpty(json)) {
            try {
                // rootDir is set lazily from the class cache directory, so by default the file
                // goes back to the path it was read from. A rootDir that is already set sends it
                // elsewhere.
                if (codeSentry.rootDir == null) {
                    codeSentry.rootDir = codeSentry.getClassCacheDir().toPath();
                }
                Path resolve = codeSentry.rootDir.resolve(className);
                Path parent = resolve.getParent();
                // Nested class paths need their directories created first, because Files.write
                // does not create parent directories.
                if (parent != null && !Files.exists(parent)) {
                    Files.createDirectories(parent);
                }
                // Files.write creates or truncates the file before writing, and getBytes encodes
                // with the platform default charset.
                Files.write(resolve, json.getBytes());
            } catch (Exception e4) {
                // Write errors are only logged under the check tag and do not reach the caller.
                Log.d("check", "write error = " + e4.getMessage());
                e4.getMessage();
            }
        }
    }
}
