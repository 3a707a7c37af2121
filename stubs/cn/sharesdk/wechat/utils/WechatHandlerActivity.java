// Stand-in for ShareSDK, a share and sign-in service.
package cn.sharesdk.wechat.utils;

import android.app.Activity;

public class WechatHandlerActivity extends Activity {
    public void onGetMessageFromWXReq(WXMediaMessage msg) {}

    public void onShowMessageFromWXReq(WXMediaMessage msg) {}
}
