// Plain stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves.
// WeChat's callback screen.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
