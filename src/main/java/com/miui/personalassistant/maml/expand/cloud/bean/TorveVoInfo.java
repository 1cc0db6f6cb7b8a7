/*
 * Holds a cloud item for MaMl content and rebuilds its JSON so that each image entry carries only
 * its non-local fields. toConvertMaMlContent parses originJsonData and serialises torveVoImgList
 * with Gson while skipping url, filePath and tempFilePath. It then puts that array back under
 * imgList in the parsed object.
 */
package com.miui.personalassistant.maml.expand.cloud.bean;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TorveVoInfo {
    private static final String TAG = "MaMlExpand:TorveVoInfo";

    /**
     * Gson skips transient fields by default, so maMlContent, gadgetId and needDownload are never
     * read from or written to JSON.
     */
    public transient String maMlContent;
    public String originJsonData;
    public String versionSign;

    @SerializedName(value = "removeCard")
    public MaMlRemoveInfo removeInfo;
    public transient int gadgetId;

    @SerializedName("imgList")
    public List<TorveVoImgBean> torveVoImgList;

    public String key;

    public transient boolean needDownload;

    public String toConvertMaMlContent() {
        try {
            // Without images the raw JSON is returned unchanged, even when it is null.
            if (torveVoImgList == null || torveVoImgList.size() == 0) {
                return originJsonData;
            }
            Gson gson = new Gson();
            // Gson returns null for a null input string, so the remove call below would then throw
            // and the catch would return an empty string.
            JsonObject rootJsonObject = gson.fromJson(originJsonData, JsonObject.class);

            // Local file fields of the images are not part of the converted content
            String out = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    if (f == null) {
                        return true;
                    }
                    String fieldName = f.getName();
                    if (TextUtils.equals(fieldName, "url") || TextUtils.equals(fieldName, "filePath") || TextUtils.equals(fieldName, "tempFilePath")) {
                        return true;
                    }
                    return false;
                }

                @Override
                public boolean shouldSkipClass(Class<?> p1) {
                    return false;
                }
            }).create().toJson(torveVoImgList);

            JsonArray imgJsonArray = gson.fromJson(out, JsonArray.class);
            // The filtered array replaces the original imgList entry, which kept every image
            // field.
            rootJsonObject.remove("imgList");
            rootJsonObject.add("imgList", imgJsonArray);

            return rootJsonObject.toString();
        } catch (Exception e) {
            // Any parse or serialisation failure is logged and yields an empty string, not the
            // original JSON.
            Log.e(TAG, "toConvertMaMlContent", e);
            return "";
        }
    }
}
