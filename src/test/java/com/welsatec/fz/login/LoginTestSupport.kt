/*
 * Shared helpers for the login and pay tests, run under Robolectric against the StubServer. They
 * give the application context and the latest toast, make packages look installed, and drive the
 * app through its real phone login screen. installWechat replaces FzApp.instance.wxApi, so it must
 * run before any code that uses the app's WeChat API. wechatReplies then pushes a response through
 * the OpenSDK channel and launches the activity that the response targets. loginWithPhone starts
 * the server itself and waits in three stages: first the SMS code, then a new token with the
 * screen finishing, then UserHolder holding the same phone.
 */
package com.welsatec.fz.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Bundle
import app.binding.PhoneLoginBinding
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.welsatec.fz.FzApp
import com.welsatec.fz.config.FzPref
import com.welsatec.fz.idleUntil
import com.welsatec.fz.launch
import com.welsatec.fz.nextStartedActivity
import com.welsatec.fz.pay.UserHolder
import com.welsatec.fz.ui.main.PhoneLoginActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import com.welsatec.fz.randomPhone
import com.welsatec.fz.startServer
import server.StubServer


/** Whether the app reported the cancel / failure of [orderId] to the server. */
fun StubServer.payReported(orderId: String) =
    requests("pay/reportPayStatus").any { it.params["orderId"] == orderId }

fun app(): Context = RuntimeEnvironment.getApplication()

fun latestToast(): String? = ShadowToast.getTextOfLatestToast()

/** Makes the phone look as if it had [pkg] installed (WeChat, Alipay). */
fun installApp(pkg: String) {
    // Only a bare PackageInfo with the package name is registered, which is enough for checks that
    // ask whether the package is installed; no activities or icons are added.
    shadowOf(app().packageManager).installPackage(PackageInfo().apply { packageName = pkg })
}

/**
 * WeChat installed. Its signature can't be had here, so the app's IWXAPI is swapped for one that
 * skips the signature check (everything else of the served OpenSDK stays as it is).
 */
fun installWechat() {
    installApp("com.tencent.mm")
    FzApp.instance.wxApi = WXAPIFactory.createWXAPI(app(), FzApp.WX_APP_ID, false)
}

/**
 * The test plays WeChat: it sends [resp] back to the app's entry activity through the OpenSDK's own
 * channel (as WeChat does), then starts that activity as the system would.
 */
fun wechatReplies(entryActivity: Class<out Activity>, resp: BaseResp): Activity {
    val bundle = Bundle()
    resp.toBundle(bundle)
    bundle.putString("wx_token_key", "com.tencent.mm.openapi.token")
    val args = MMessageActV2.Args()
    args.targetPkgName = app().packageName
    args.targetClassName = entryActivity.name
    args.content = "weixin://sendresp?appid=" + FzApp.WX_APP_ID
    args.launchMode = 1
    args.bundle = bundle
    // check fails the test at once when send returns false, instead of waiting for an intent that
    // would never be started.
    check(MMessageActV2.send(app(), args)) { "the OpenSDK did not send the reply" }
    var sent: Intent? = null
    // Started intents are taken off the queue one at a time, and any that don't target
    // entryActivity are dropped, so an earlier unrelated start is never taken for the reply.
    idleUntil(what = "WeChat's reply intent") {
        nextStartedActivity()?.takeIf { it.component?.className == entryActivity.name }?.also { sent = it } != null
    }
    // sent is non-null here because idleUntil returns only after the lambda has captured a
    // matching intent.
    return launch(sent!!).get()
}

fun phoneScreen(): PhoneLoginActivity = Robolectric.buildActivity(PhoneLoginActivity::class.java).setup().get()

val PhoneLoginActivity.views: PhoneLoginBinding get() = createViewBinding()

/** Phone login through the screen with the SMS code the server sent. Returns the closed screen. */
fun loginWithPhone(phone: String = randomPhone()): PhoneLoginActivity {
    val server = startServer()
    val screen = phoneScreen()
    screen.views.phoneInput.setText(phone)
    screen.views.obtainCodeText.performClick()
    // Waits for two things: the server has stored a code for this phone, and the app has shown its
    // success toast. The code is then typed only after the app has handled the send reply.
    idleUntil(what = "the SMS code") { server.lastSmsCode(phone) != null && latestToast() == "验证码发送成功" }
    screen.views.codeInput.setText(server.lastSmsCode(phone))
    // The token is read before the tap, so the wait below can tell a new token apart from one an
    // earlier test left stored.
    val before = FzPref.token
    screen.views.tvLogin.performClick()
    idleUntil(what = "login") { screen.isFinishing && FzPref.token.isNotEmpty() && FzPref.token != before }
    // The screen finishes before the user is refreshed. This second wait makes sure UserHolder
    // holds this phone's user when the screen is returned.
    idleUntil(what = "the refreshed user") { UserHolder.userInfo?.phone == phone }
    return screen
}
