/*
 * Starts WeChat requests from app code: opening a release mini program, or a login whose answer
 * comes back through WXEntryActivity.onResp. Each call builds its own IWXAPI from APP_ID.
 */
package com.renraro.news.wxapi

import android.content.Context

import com.dorvolix.renraro.news.channel.FlutterMiniMethodChannelObject
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object WxUtils {

    const val APP_ID = "YOUR_WECHAT_APP_ID"

    fun launchMiniProgram(context: Context, appId: String) {
        val api = WXAPIFactory.createWXAPI(context, APP_ID)
        val req = WXLaunchMiniProgram.Req()
        req.userName = appId // miniProgramId
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
        api.sendReq(req)
    }

    fun quickLogin(context: Context) {
        val api = WXAPIFactory.createWXAPI(context, APP_ID)
        // Without WeChat installed, the Flutter login call is answered at once with status false
        // and nothing is sent.
        if (!api.isWXAppInstalled) {
            val methodChannelResult = FlutterMiniMethodChannelObject.getMethodChannelResult(
                "method_WechatQuickLogin"
            )
            methodChannelResult?.success(mapOf("status" to false, "data" to ""))
            return
        }
        api.registerApp(APP_ID)
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "com.renraro.news"
        // WXEntryActivity matches this exact tag to treat the response as a login.
        req.transaction = "wechat_sendAuth"
        api.sendReq(req)
    }
}
