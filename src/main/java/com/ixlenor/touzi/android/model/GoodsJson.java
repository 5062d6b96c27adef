/*
 * Goods record read from JSON with optInt and optString, so a missing key yields 0 or an empty
 * string instead of an exception; price stays the string given.
 */
package com.ixlenor.touzi.android.model;

import org.json.JSONObject;

/**
 * 商品(见服务器的 gd/list)
 */
public class GoodsJson {
    private int id;
    private String name;
    private int type;
    private String pic;
    private String desc;
    private String price;

    public GoodsJson(JSONObject jsonObject) {
        id = jsonObject.optInt("id");
        name = jsonObject.optString("name");
        type = jsonObject.optInt("type");
        pic = jsonObject.optString("pic");
        desc = jsonObject.optString("desc");
        price = jsonObject.optString("price");
    }
}
