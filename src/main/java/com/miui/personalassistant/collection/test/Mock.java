/*
 * Loads parseinfo.json from the root of external storage and parses its text into a JSON object
 * for testing.
 */
package com.miui.personalassistant.collection.test;

import android.content.Context;
import android.os.Environment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileReader;

public class Mock {

    public JSONObject getParseInfo( Context context) {
        File file = new File(Environment.getExternalStorageDirectory() + "/parseinfo.json");
        try (FileReader fileReader = new FileReader(file)) {
            char[] buffer = new char[1024];
            StringBuilder stringBuilder = new StringBuilder();
            int length;
            // Reads in 1024-char chunks until the reader reports the end of the stream.
            while ((length = fileReader.read(buffer)) > 0) {
                stringBuilder.append(buffer, 0, length);
            }
            return JSON.parseObject(stringBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
