/*
 * Builds a GoodsJson from one JSON object; JsonConverter.convert calls this for each element of an
 * array.
 */
package com.ixlenor.touzi.android.converter;

import com.ixlenor.touzi.android.model.GoodsJson;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsJsonConverter extends JsonConverter<GoodsJson>{

    protected GoodsJson getModelFromJson(JSONObject jsonObject) throws JSONException {
        return new GoodsJson(jsonObject);
    }
}
