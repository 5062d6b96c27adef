/*
 * Turns JSON text into NewsMsgJson objects, a list through JsonConverter or a single object, and
 * returns null instead of throwing on empty or bad input.
 */
package com.ixlenor.touzi.android.util;

import com.ixlenor.touzi.android.converter.JsonConverter;
import com.ixlenor.touzi.android.model.NewsMsgJson;

import org.json.JSONObject;

import java.util.List;

/**
 * JSON串到模型的转换
 */
public class UtilJson {

    /**
     * @return 新闻/消息列表, 没有时为null
     */
    public static List<NewsMsgJson> getListOfNewsMsgByJson(String json) {
        // Empty text, "null" and "[]" stop here, so a null return means no items rather than an
        // error.
        if (!UtilCompare.isJsonStrNotEmpty(json)) {
            return null;
        }
        return new JsonConverter<NewsMsgJson>() {
            protected NewsMsgJson getModelFromJson(JSONObject jsonObject) {
                return new NewsMsgJson(jsonObject);
            }
        }.convert(json);
    }

    /**
     * @return 最多max条的新闻/消息列表, 没有时为null
     */
    public static List<NewsMsgJson> getListOfNewsMsgByJson(String json, int max) {
        List<NewsMsgJson> list = getListOfNewsMsgByJson(json);
        // Example: 15 items with max 10 return the first 10; 5 items return the list itself.
        // subList is a view backed by the full list.
        return (list != null && list.size() > max) ? list.subList(0, max) : list;
    }

    public static NewsMsgJson getNewsMsgByJson(String json) {
        try {
            // Null or malformed text throws inside JSONObject and is caught below, giving null.
            return new NewsMsgJson(new JSONObject(json));
        } catch (Exception e) {
            UtilException.handleException(e);
            return null;
        }
    }
}
