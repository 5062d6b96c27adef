// Plain stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves.
// A stand-in for WeChat: a post is only reported through the listener; nothing is sent anywhere.
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

public class UMSocialService {

    public void setShareContent(String targetUrl, String imageUrl, String title, String content) {
    }

    public void postShare(Context context, SHARE_MEDIA platform, SnsPostListener listener) {
        listener.onStart();
        listener.onComplete(platform, 200, new SocializeEntity());
    }
}
