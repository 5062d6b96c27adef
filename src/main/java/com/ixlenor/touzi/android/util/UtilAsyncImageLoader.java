/*
 * Static front for one lazily created ImageWorker. Each call goes through getImageLoadHandler,
 * which builds the worker on first use with the app context, a cache of MAX_CACHE_IMAGE_NUM images
 * and placeholder drawables, then forwards the request.
 */
package com.ixlenor.touzi.android.util;

import android.widget.ImageView;

import com.ixlenor.touzi.R;
import com.ixlenor.touzi.android.handler.ImageWorker;

public class UtilAsyncImageLoader {	
    private static ImageWorker mHandler = null;

    private static ImageWorker getImageLoadHandler() {
        if (mHandler == null) {
            mHandler = new ImageWorker(UtilContext.getAppContext(), UtilConfig.MAX_CACHE_IMAGE_NUM);
            mHandler.setLoadingImage(R.drawable.pic_bg, R.drawable.high_loading);
        }
        return mHandler;
    }

    // 开始异步载入大图(例如,新闻里的banner)
    public static void startLoadBannerPic(String url, ImageView imageView, boolean isRound) {
        getImageLoadHandler().startLoadBannerPic(url, imageView, isRound);
    }

    // 开始异步载入小图(例如,新闻列表里的缩略图)
    public static void startLoadIconImage(String url, ImageView imageView, boolean isRound) {
        getImageLoadHandler().startLoadIconImage(url, imageView, isRound);
    }

    /**
     * Loads from a drawable resource instead of a URL, sized to the given width and height.
     */
    public static void startLoadImage(int resId, ImageView imageView, int width, int height, boolean isRound) {
        getImageLoadHandler().startLoadImage(resId, imageView, width, height, isRound);
    }
}
