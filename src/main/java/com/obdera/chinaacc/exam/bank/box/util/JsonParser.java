package com.obdera.chinaacc.exam.bank.box.util;

import com.google.gson.Gson;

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

    /** null 或没有元素 */
    public static boolean isListEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
