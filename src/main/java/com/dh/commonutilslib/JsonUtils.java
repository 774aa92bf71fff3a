package com.dh.commonutilslib;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * JSON 数组转 Java 对象列表（Gson 按字段名映射）。无法解析的元素跳过。
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    public static <T> ArrayList<T> parseList(JSONArray array, Class<T> cls) {
        ArrayList<T> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            try {
                Object item = array.get(i);
                T bean = GSON.fromJson(item.toString(), cls);
                if (bean != null) {
                    list.add(bean);
                }
            } catch (JSONException | JsonSyntaxException e) {
                LogUtils.log("JsonUtils", "跳过无法解析的元素 " + i + ":" + e.getMessage());
            }
        }
        return list;
    }

    public static <T> ArrayList<T> toList(JSONArray array, Class<T> cls) {
        return parseList(array, cls);
    }
}
