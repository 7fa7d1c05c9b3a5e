/*
 * Keeps one Gson for the whole app and wraps parsing so that malformed JSON gives null instead of
 * an exception.
 */
package com.obdera.chinaacc.exam.bank.box.util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.List;

/**
 * 全应用共用的一个 Gson 实例（线程安全），及解析结果的判空。
 */
public class JsonParser {

    private static final Gson GSON = new Gson();

    private JsonParser() {
    }

    public static Gson getGson() {
        return GSON;
    }

    public static Gson getInstance() {
        return GSON;
    }

    /** 按 type 解析 str；不是 JSON 的内容（如错误页）与空内容一样得到 null */
    public static <T> T fromJson(String str, Class<T> type) {
        try {
            // Only JsonSyntaxException is caught here; any other Gson exception still reaches the
            // caller.
            return GSON.fromJson(str, type);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /** null 或没有元素 */
    public static boolean isListEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
