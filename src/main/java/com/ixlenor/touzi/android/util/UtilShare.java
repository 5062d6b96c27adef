/*
 * Starts shares three ways: a plain-text send intent aimed at the app picked in OptionDialog,
 * content handed to the Umeng share controller, or ShareActivity opened with the content as
 * extras. It also opens the official Weibo page and recognises a few social apps by package name.
 */
package com.ixlenor.touzi.android.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.ixlenor.touzi.android.activity.ShareActivity;
import com.umeng.socialize.controller.UMSocialService;

/**
 * 分享工具
 */
public class UtilShare {
    private static final String WEIBO_URL = "http://weibo.com/ixlenor";

    /**
     * 把文字发给选项对话框(OptionDialog)中选定的社交应用
     *
     * @param data 选项对话框的结果, option_type_extra为包名, option_type_extra2为activity名
     */
    public static void share(Intent data, Activity activity, String content, String image) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Setting the class name makes the intent explicit, so the chosen app opens directly with
        // no chooser.
        intent.setClassName(data.getStringExtra("option_type_extra"), data.getStringExtra("option_type_extra2"));
        intent.putExtra(Intent.EXTRA_TEXT, content);
        activity.startActivity(intent);
    }

    /**
     * 把分享内容交给友盟的分享服务
     */
    public static void share(UMSocialService controller, Activity activity, String url, String img, String title, String content) {
        // Only stores the content on the controller; posting is a separate postShare call on the
        // same controller.
        controller.setShareContent(url, img, title, content);
    }

    /**
     * 打开分享页
     */
    public static void share(Activity activity, String url, String img, String title, String content, String pageTitle) {
        Intent intent = new Intent(activity, ShareActivity.class);
        intent.putExtra("share_url", url);
        intent.putExtra("share_image_url", img);
        intent.putExtra("share_title", title);
        intent.putExtra("share_text", content);
        intent.putExtra("title", pageTitle);
        // The page gets the link, image, title and text under these keys, plus the title for its
        // own header.
        UtilActivity.startActivity(activity, intent);
    }

    /**
     * 打开官方微博
     */
    public static void followWeiBo(Activity activity) {
        // Opens the fixed profile address with ACTION_VIEW, so a browser or an app registered for
        // it handles it.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(WEIBO_URL)));
    }

    public static boolean isAppWeiXin(String packageName, String activityName) {
        // Matches on the package name alone; "com.tencent.mm" with any activity name gives true.
        return "com.tencent.mm".equals(packageName);
    }

    public static boolean isWeico(String packageName, String activityName) {
        return "com.eico.weico".equals(packageName);
    }

    public static boolean isAppQQ(String packageName, String activityName) {
        return "com.tencent.mobileqq".equals(packageName);
    }

    public static boolean isAppSinaWeiBo(String packageName, String activityName) {
        return "com.sina.weibo".equals(packageName);
    }
}
