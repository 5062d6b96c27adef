/*
 * Value object for news, banner and message entries, filled either from a JSON object or left
 * empty by the no-argument constructor and set through setters. Being Serializable, instances can
 * travel in Intent extras or a Bundle.
 */
package com.ixlenor.touzi.android.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 新闻、横幅、公共及私人消息
 */
public class NewsMsgJson implements Serializable {
    private static final long serialVersionUID = 1L;

    private static final String KEY_TITLE = "title";
    private static final String KEY_INFO = "info";
    private static final String KEY_CONTENT = "content";
    private static final String KEY_PIC = "pic";
    private static final String KEY_SOURCE = "source";
    private static final String KEY_PUBLISH_DATE = "publishDate";
    private static final String KEY_ID_GOODS = "idGoods";

    private String title;
    private String info;
    private String content;
    private String pic;
    private String source;
    private String publishDate;
    private int idGoods;

    /**
     * Leaves every string field null and idGoods 0 until setters are called.
     */
    public NewsMsgJson() {}

    /**
     * Missing keys give an empty string, or 0 for idGoods, so no field read here is null;
     * Android's org.json gives the text "null" for a JSON null, which
     * UtilCompare.isJsonStrNotEmpty treats as empty.
     */
    public NewsMsgJson(JSONObject jsonObject) {
        title = jsonObject.optString(KEY_TITLE);
        info = jsonObject.optString(KEY_INFO);
        content = jsonObject.optString(KEY_CONTENT);
        pic = jsonObject.optString(KEY_PIC);
        source = jsonObject.optString(KEY_SOURCE);
        publishDate = jsonObject.optString(KEY_PUBLISH_DATE);
        idGoods = jsonObject.optInt(KEY_ID_GOODS);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getInfo() {
        return info;
    }

    public String getPic() {
        return pic;
    }

    public String getSource() {
        return source;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public int getIdGoods() {
        return idGoods;
    }

    /**
     * 列表(ArrayAdapter)显示的标题
     */
    @Override
    public String toString() {
        // Null for an object built with the no-argument constructor whose title was never set.
        return title;
    }
}
