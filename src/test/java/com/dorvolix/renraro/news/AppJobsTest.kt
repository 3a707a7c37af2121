package com.dorvolix.renraro.news

import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Bundle
import android.os.Looper
import cn.sharesdk.wechat.utils.WXMediaMessage
import com.renraro.news.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.channel.a.b
import com.tencent.mm.opensdk.modelbase.BaseResp.ErrCode
import com.tencent.mm.opensdk.modelmsg.SendAuth
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboCursor

@RunWith(RobolectricTestRunner::class)
class AppJobsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val failed = mapOf("status" to false, "data" to "")
    private val mainActivity = buildActivity(MainActivity::class.java).setup().get()

    class Reply : MethodChannel.Result {
        val answers = mutableListOf<Any?>()
        override fun success(result: Any?) { answers += result }
        override fun notImplemented() { answers += "notImplemented" }
    }

    private fun callFromDart(method: String, arguments: Any? = null) = Reply().also {
        mainActivity.flutterEngine!!.dartExecutor.invokeFromDart(BuildConfig.APPLICATION_ID, MethodCall(method, arguments), it)
    }

    private fun installWeChat() {
        val comm = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
        val signature = comm.getDeclaredField("WX_APP_SIGNATURE").apply { isAccessible = true }.get(null) as String
        @Suppress("DEPRECATION")
        val weChat = PackageInfo().apply { packageName = "com.tencent.mm"; signatures = arrayOf(Signature(signature)) }
        shadowOf(app.packageManager).installPackage(weChat)
    }

    /** WeChat's login answer, in the intent format that the SDK's handleIntent accepts. */
    private fun weChatAnswer(errCode: Int, transaction: String = "wechat_sendAuth") = Intent(app, WXEntryActivity::class.java).putExtras(Bundle().apply {
        SendAuth.Resp().also { it.errCode = errCode; it.code = "the-code"; it.transaction = transaction }.toBundle(this)
        putString("wx_token_key", "com.tencent.mm.openapi.token")
        putString("_mmessage_content", "answer")
        putInt("_mmessage_sdkVersion", 1)
        putString("_mmessage_appPackage", "com.tencent.mm")
        putByteArray("_mmessage_checksum", b.a("answer", 1, "com.tencent.mm"))
    })

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun startAndQuickLoginWithoutWeChat() {
        assertEquals(listOf(failed), callFromDart("method_WechatQuickLogin").answers)
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals(listOf("notImplemented"), callFromDart("method_Other").answers)
    }

    @Test
    fun quickLoginSendsAuthRequestToWeChat() {
        installWeChat()
        val reply = callFromDart("method_WechatQuickLogin")
        val request = shadowOf(app).nextStartedActivity
        assertEquals("snsapi_userinfo", request.getStringExtra("_wxapi_sendauth_req_scope"))
        assertEquals("com.renraro.news", request.getStringExtra("_wxapi_sendauth_req_state"))
        assertEquals("wechat_sendAuth", request.getStringExtra("_wxapi_basereq_transaction"))
        assertTrue(reply.answers.isEmpty())
    }

    @Test
    fun loginAnswerRepliesTheCodeAndCloses() {
        installWeChat()
        val reply = callFromDart("method_WechatQuickLogin")
        val entry = buildActivity(WXEntryActivity::class.java, weChatAnswer(ErrCode.ERR_OK)).setup().get()
        idle()
        assertEquals(listOf(mapOf("status" to true, "data" to "the-code")), reply.answers)
        assertTrue(entry.isFinishing)
    }

    @Test
    fun loginFailuresReplyFalseAndShareSuccessNothing() {
        installWeChat()
        val shareReply = callFromDart("method_WechatQuickLogin")
        val entry = buildActivity(WXEntryActivity::class.java, weChatAnswer(ErrCode.ERR_OK, "wechat_sendShare")).setup()
        idle()
        assertTrue(shareReply.answers.isEmpty())
        assertTrue(entry.get().isFinishing)
        for (errCode in listOf(ErrCode.ERR_USER_CANCEL, ErrCode.ERR_AUTH_DENIED, ErrCode.ERR_COMM)) {
            val reply = callFromDart("method_WechatQuickLogin")
            entry.newIntent(weChatAnswer(errCode)) // WXEntryActivity is already open
            idle()
            assertEquals(listOf(failed), reply.answers)
        }
    }

    @Test
    fun miniProgramLaunchReachesWeChat() {
        installWeChat()
        val weChatProvider = RoboCursor()
        shadowOf(app.contentResolver).setCursor(weChatProvider)
        val reply = callFromDart("method_WechatLaunchMiniProgram", mapOf("appId" to "gh_mini"))
        assertEquals("gh_mini", weChatProvider.selectionArgs[1])
        assertEquals("0", weChatProvider.selectionArgs[3])
        assertEquals(listOf<Any?>(null), reply.answers)
    }

    @Test
    fun contentRequestFromWeChatStartsTheApp() {
        val entry = buildActivity(WXEntryActivity::class.java).setup().get()
        entry.onGetMessageFromWXReq(null)
        assertNull(shadowOf(app).nextStartedActivity)
        entry.onGetMessageFromWXReq(WXMediaMessage())
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
