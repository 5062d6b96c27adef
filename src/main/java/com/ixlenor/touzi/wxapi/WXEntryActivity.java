package com.ixlenor.touzi.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * Inherits all WeChat callback handling from the Umeng social library's base activity.
 */
public class WXEntryActivity extends WXCallbackActivity{
}
