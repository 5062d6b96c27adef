/*
 * Welcome-page image record read from JSON; a missing id gives 0 and a missing pic an empty
 * string.
 */
package com.ixlenor.touzi.android.model;

import org.json.JSONObject;

/**
 * 欢迎页图片
 */
public class WelcomeImageJson {
    private int id;
    private String pic;

    public WelcomeImageJson(JSONObject jsonObject) {
        id = jsonObject.optInt("id");
        pic = jsonObject.optString("pic");
    }
}
