/*
 * Receives WeChat callbacks for this app and relays login results to Flutter. onCreate and
 * onNewIntent hand the incoming intent to an IWXAPI built with WxUtils.APP_ID, which calls back
 * onResp. onResp turns the error code and transaction tag into one of the companion codes, posts
 * it as a Message to MyHandler, then finishes the activity. MyHandler later answers the pending
 * "method_WechatQuickLogin" channel result with a status/data map.
 */
package com.renraro.news.wxapi

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message

import cn.sharesdk.wechat.utils.WXMediaMessage
import cn.sharesdk.wechat.utils.WechatHandlerActivity

import com.dorvolix.renraro.news.channel.FlutterMiniMethodChannelObject
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.lang.ref.WeakReference

class WXEntryActivity : WechatHandlerActivity(), IWXAPIEventHandler {
    private var api: IWXAPI? = null
    /**
     * Results go through this handler, so the Flutter reply is sent on a later looper pass, after
     * onResp has returned and finish() has been called.
     */
    private val handler = MyHandler(this)

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so the getIntent() getter returns the newest callback intent,
        // not the one the activity was created with.
        setIntent(intent)
        api?.handleIntent(intent, this)
    }

    private class MyHandler(activity: WXEntryActivity) : Handler() {
        private val mActivity: WeakReference<WXEntryActivity> = WeakReference<WXEntryActivity>(activity)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // A message whose arg1 was never set stays 0, matches no branch and produces no reply;
            // WX_SHARE_OK is also ignored.
            when (msg.arg1) {
                WX_SHARE_OK -> {
                }
                WX_AUTH_OK -> {
                    val data = msg.data
                    // If the SendAuth cast in onResp failed, no bundle was attached, so an OK
                    // login ends with no reply at all.
                    if (data.containsKey("code")) {
                        val code = data.getString("code")
                        val methodChannelResult = FlutterMiniMethodChannelObject.getMethodChannelResult(
                                "method_WechatQuickLogin")

                        // A success is reported as status true with the WeChat authorization code
                        // as data.
                        methodChannelResult?.success(mapOf("status" to true, "data" to code))
                    }
                }
                WX_AUTH_DENIED, WX_AUTH_CANCEL, WX_AUTH_FAILED -> {
                    val methodChannelResult = FlutterMiniMethodChannelObject.getMethodChannelResult(
                            "method_WechatQuickLogin")

                    // Denied, cancelled and failed logins all report status false with an empty
                    // string as data.
                    methodChannelResult?.success(mapOf("status" to false, "data" to ""))
                }
            }
        }
    }

    override fun onGetMessageFromWXReq(msg: WXMediaMessage?) {
        if (msg != null) {
            // Brings up the app's own launcher activity when WeChat passes a message back into the
            // app.
            val launchIntent = packageManager.getLaunchIntentForPackage(packageName)
            startActivity(launchIntent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, WxUtils.APP_ID, false)

        // Only callbacks that reach this activity are handled; the result goes to onResp or onReq
        // through this.
        api?.handleIntent(intent, this)
    }

    override fun onResp(baseResp: BaseResp) {
        when (baseResp.errCode) {
            BaseResp.ErrCode.ERR_OK -> {
                val msg = Message.obtain()
                // The tag "wechat_sendAuth" is the one WxUtils.quickLogin sets, so only that
                // request yields WX_AUTH_OK.
                if (baseResp.transaction != null && baseResp.transaction == "wechat_sendAuth") {
                    msg.arg1 = WX_AUTH_OK
                    try {
                        val data = Bundle()
                        // The response is cast to SendAuth.Resp to read the code; a failed cast is
                        // caught, so the message is still sent but without data.
                        data.putString("code", (baseResp as SendAuth.Resp).code)
                        data.putString("errStr", baseResp.errStr)
                        msg.data = data
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    handler.sendMessage(msg)
                } else if (baseResp.transaction != null && baseResp.transaction == "wechat_sendShare") {
                    msg.arg1 = WX_SHARE_OK
                    handler.sendMessage(msg)
                }
            }
            BaseResp.ErrCode.ERR_USER_CANCEL -> notifyTip(baseResp, WX_AUTH_CANCEL)
            BaseResp.ErrCode.ERR_AUTH_DENIED -> notifyTip(baseResp, WX_AUTH_DENIED)
            else -> notifyTip(baseResp, WX_AUTH_FAILED)
        }
        // Every response closes this activity, whatever the outcome.
        finish()
    }

    private fun notifyTip(baseResp: BaseResp, code: Int) {
        val msg = Message.obtain()
        // For any other transaction, arg1 stays 0, so MyHandler ignores the message.
        if (baseResp.transaction != null && baseResp.transaction == "wechat_sendAuth") {
            msg.arg1 = code
        }
        handler.sendMessage(msg)
    }

    override fun onReq(req: BaseReq) {

    }

    override fun onShowMessageFromWXReq(msg: WXMediaMessage?) {
    }

    companion object {
        /**
         * These values travel in Message.arg1 from onResp and notifyTip to MyHandler; 0 is left
         * unused.
         */
        private const val WX_SHARE_OK = 5
        private const val WX_AUTH_OK = 1
        private const val WX_AUTH_DENIED = 2
        private const val WX_AUTH_CANCEL = 3
        private const val WX_AUTH_FAILED = 4
    }


}
