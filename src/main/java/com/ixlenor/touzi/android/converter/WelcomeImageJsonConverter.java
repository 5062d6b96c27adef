/*
 * Builds a WelcomeImageJson from one JSON object; JsonConverter.convert calls this for each
 * element of an array.
 */
package com.ixlenor.touzi.android.converter;

import com.ixlenor.touzi.android.model.WelcomeImageJson;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeImageJsonConverter extends JsonConverter<WelcomeImageJson>{
    protected WelcomeImageJson getModelFromJson(JSONObject jsonObject) throws JSONException{
        return new WelcomeImageJson(jsonObject);
    }
}
