/*
 * Background image record read from JSON; missing keys give 0 for the numbers and an empty string
 * for pic, as optInt and optString do.
 */
package com.ixlenor.touzi.android.model;

import org.json.JSONObject;

/**
 * 背景图片
 */
public class BgImage {
    private int id;
    private int type;
    private int recommandLevel;
    private String pic;

    public BgImage(JSONObject jsonObject) {
        id = jsonObject.optInt("id");
        type = jsonObject.optInt("type");
        recommandLevel = jsonObject.optInt("recommandLevel");
        pic = jsonObject.optString("pic");
    }
}
