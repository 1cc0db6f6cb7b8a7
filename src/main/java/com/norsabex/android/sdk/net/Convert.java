/*
 * Routes all JSON conversion through a single shared Gson instance held in GsonHolder, which is
 * created when that class is first loaded. Each method passes its arguments straight to the
 * matching Gson call, so Gson's own behaviour for nulls, unknown fields and syntax errors applies
 * unchanged.
 */
package com.norsabex.android.sdk.net;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;

import java.io.Reader;
import java.lang.reflect.Type;

public class Convert {

    /**
     * Gson instances are thread-safe, so this one instance can be shared by every caller.
     */
    public static class GsonHolder {
        private static Gson gson = new Gson();

        private GsonHolder() {
        }
    }

    private static Gson create() {
        return GsonHolder.gson;
    }

    public static <T> T fromJson(String json, Class<T> clazz) throws JsonIOException, JsonSyntaxException {
        return create().fromJson(json, clazz);
    }
    public static String toJson(Object obj) {
        return create().toJson(obj);
    }

    /**
     * The Type overloads serve generic targets such as lists, whose element type a Class object
     * cannot express.
     */
    public static <T> T fromJson(String json, Type typeOfT) {
        return create().fromJson(json, typeOfT);
    }

    public static String toJson(Object obj, Type type) {
        return create().toJson(obj, type);
    }

    public static <T> T fromJson(JsonReader json, Type typeOfT) throws JsonIOException, JsonSyntaxException {
        return create().fromJson(json, typeOfT);
    }


    public static <T> T fromJson(Reader json, Class<T> classOfT) throws JsonSyntaxException, JsonIOException {
        return create().fromJson(json, classOfT);
    }


    public static <T> T fromJson(Reader json, Type typeOfT) throws JsonIOException, JsonSyntaxException {
        return create().fromJson(json, typeOfT);
    }


    public static <T> T fromJson(JsonObject json, Class<T> classOfT) throws JsonIOException, JsonSyntaxException {
        return create().fromJson(json, classOfT);
    }

}
