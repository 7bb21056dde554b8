/*
 * Converts between JSON and objects with one shared Gson instance.
 */
package com.garvefen.sdk.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedHashMap;
import java.util.Map;

public class GsonUtil {
    private static final Gson gson = new Gson();

    public static String bean2Json(Object object) {
        return gson.toJson(object);
    }

    public static <T> T json2Bean(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    /**
     * 解析为LinkedHashMap，保留保存时的顺序
     */
    public static <K, V> Map<K, V> json2Map(String json, Class<K> keyClass, Class<V> valueClass) {
        // The parameterized type tells Gson the concrete map class and the key and value types,
        // e.g. String and Integer give a LinkedHashMap<String, Integer>.
        return gson.fromJson(json, TypeToken.getParameterized(LinkedHashMap.class, keyClass, valueClass).getType());
    }
}
