// Plain stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves.
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {

    public interface SnsPostListener {
        void onStart();

        /** @param stCode 200 when the post succeeded */
        void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity);
    }
}
