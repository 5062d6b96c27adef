/*
 * Sets a window's background to one drawable loaded once from resources and held statically, so
 * all windows share that instance; a null window is ignored.
 */
package com.ixlenor.touzi.android.util;

import android.graphics.drawable.Drawable;
import android.view.Window;

import com.ixlenor.touzi.R;

public class UtilBackground {
    public static Drawable currDrawable = null;

    public static void setupWindowsBackground(Window window) {
        if (window != null) {
            if (currDrawable == null) {
                currDrawable = UtilContext.getAppContext().getResources().getDrawable(R.drawable.bg_all);
            }
            window.setBackgroundDrawable(currDrawable);
        }
    }
}
