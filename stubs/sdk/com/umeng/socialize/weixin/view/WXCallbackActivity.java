// Plain stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves.
// WeChat's callback screen: there is no WeChat answer to handle, so it only closes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
