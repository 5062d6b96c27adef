/*
 * Decodes a drawable resource with the given BitmapFactory options, such as a sample size, and
 * wraps it with the application's resources so the drawable uses their screen density.
 */
package com.ixlenor.touzi.android.util;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

/**
 * 图片处理工具
 */
public class UtilImage {

    public static BitmapDrawable getBitmapDrawable(int resId, BitmapFactory.Options options) {
        Resources res = UtilContext.getAppContext().getResources();
        return new BitmapDrawable(res, BitmapFactory.decodeResource(res, resId, options));
    }
}
