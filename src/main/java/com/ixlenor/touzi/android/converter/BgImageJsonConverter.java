/*
 * Builds a BgImage from one JSON object; JsonConverter.convert calls this for each element of an
 * array.
 */
package com.ixlenor.touzi.android.converter;

import com.ixlenor.touzi.android.model.BgImage;

import org.json.JSONException;
import org.json.JSONObject;

public class BgImageJsonConverter extends JsonConverter<BgImage>{
    protected BgImage getModelFromJson(JSONObject jsonObject) throws JSONException{
        return new BgImage(jsonObject);
    }
}
