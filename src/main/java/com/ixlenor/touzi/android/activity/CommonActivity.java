/*
 * Base for ordinary pages: applies the shared window background on creation and reports each
 * resume and pause to UtilContext, which tracks from these whether the app is in the foreground.
 */
package com.ixlenor.touzi.android.activity;

import android.app.Activity;
import android.os.Bundle;

import com.ixlenor.touzi.android.util.UtilBackground;
import com.ixlenor.touzi.android.util.UtilContext;

/**
 * 所有普通页面的基类: 统一的窗口背景, 记录应用是否在前台
 */
public class CommonActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UtilBackground.setupWindowsBackground(getWindow());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Subclasses that override onResume or onPause must call super, or UtilContext misses the
        // change.
        UtilContext.activityResumed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        UtilContext.activityPaused();
    }
}
