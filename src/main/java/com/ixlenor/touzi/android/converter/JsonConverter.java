/*
 * Turns a JSON array string into a list of models: convert parses the array, then hands each
 * element, in order, to the subclass's getModelFromJson.
 */
package com.ixlenor.touzi.android.converter;

import com.ixlenor.touzi.android.util.UtilException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonConverter<T>{
    /**
     * Called once per array element; a JSONException thrown here aborts the whole conversion.
     */
    protected abstract T getModelFromJson(JSONObject jsonObject) throws JSONException;

    public List<T> convert(String jsonArrayStr) {
        try {
            JSONArray jsonArray = new JSONArray(jsonArrayStr);
            int length = jsonArray.length();
            // An empty array, a non-object element or unparsable text each end in the null below,
            // never in an empty or partial list.
            if (length > 0) {
                List<T> list = new ArrayList<T>();
                for (int i = 0; i < length; ++i) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    T model = getModelFromJson(jsonObject);
                    list.add(model);
                }
                return list;
            }
        } catch (JSONException e) {
            UtilException.handleException(e);
        }
        return null;
    }
}
