/*
 * Tests LoginActivity's phone login and its third-party SDK login against the StubServer. Each
 * phone test opens a fresh screen through phoneScreen and reads the result through latestToast.
 * The code tests take the SMS code the server recorded for a randomPhone number, so every run is a
 * new user. Success is judged by the activity finishing, FzPref.token changing, and
 * UserHolder.userInfo being refreshed afterwards.
 */
package com.welsatec.fz.login

import app.binding.ActivityLoginBinding
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.welsatec.fz.R
import com.welsatec.fz.config.FzPref
import com.welsatec.fz.idleUntil
import com.welsatec.fz.pay.UserHolder
import com.welsatec.fz.ui.me.LoginActivity
import com.welsatec.fz.ui.me.UserAcceptDialog
import com.welsatec.fz.wxapi.WXEntryActivity
import com.welsatec.fz.randomPhone
import com.welsatec.fz.startServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** PLAN job 12 (issue 7): phone and WeChat login against the replacement server. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {

    /** Each number check gives its own toast, and nothing is sent. */
    @Test
    fun phoneNumberChecks() {
        // No check below lets a request through, so the token must be unchanged at the end.
        val before = FzPref.token
        fun codeRequestToast(number: String): String? {
            // A fresh screen per number, so one attempt's state can't affect the next.
            val screen = phoneScreen()
            screen.views.phoneInput.setText(number)
            screen.views.obtainCodeText.performClick()
            idleUntil { true }
            return latestToast()
        }
        assertEquals("请输入手机号码", codeRequestToast(""))
        // An 11-digit number starting with 2 fails the format check, while the 10-digit one below
        // gets the length message instead.
        assertEquals("请输入正确格式的手机号", codeRequestToast("23800138000"))
        assertEquals("请输入11位的手机号码", codeRequestToast("1380013800"))

        val screen = phoneScreen()
        // A valid number with no code, so login stops at the code check.
        screen.views.phoneInput.setText("13800138000")
        screen.views.tvLogin.performClick()
        idleUntil { true }
        assertEquals("请输入验证码", latestToast())
        assertEquals(before, FzPref.token)
    }

    /** A valid number gets a code and the countdown; logging in with it stores the token and closes. */
    @Test
    fun codeThenLoginStoresToken() {
        val server = startServer()
        val phone = randomPhone()
        val screen = phoneScreen()
        screen.views.phoneInput.setText(phone)
        screen.views.obtainCodeText.performClick()
        // The countdown shows 60s once the send succeeded, so this text means the server's answer
        // has arrived.
        idleUntil(what = "the countdown") { screen.views.obtainCodeText.text.toString() == "60s" }
        assertFalse(screen.views.obtainCodeText.isClickable)
        assertEquals("验证码发送成功", latestToast())

        val before = FzPref.token
        screen.views.codeInput.setText(server.lastSmsCode(phone))
        screen.views.tvLogin.performClick()
        idleUntil(what = "login") { screen.isFinishing }
        assertEquals("登录成功", latestToast())
        assertTrue(FzPref.token.isNotEmpty() && FzPref.token != before)
        // The user is refreshed after the screen closes, so this is waited for separately.
        idleUntil(what = "the refreshed user") { UserHolder.userInfo?.phone == phone }
    }

    @Test
    fun wrongCodeFails() {
        val server = startServer()
        val phone = randomPhone()
        val screen = phoneScreen()
        screen.views.phoneInput.setText(phone)
        screen.views.obtainCodeText.performClick()
        idleUntil(what = "the SMS code") { server.lastSmsCode(phone) != null }
        // A six-digit code guaranteed to differ from the one that was sent.
        val wrong = if (server.lastSmsCode(phone) == "000000") "111111" else "000000"
        screen.views.codeInput.setText(wrong)
        val before = FzPref.token
        screen.views.tvLogin.performClick()
        // Waits until a toast other than the send confirmation appears, which is the login answer.
        idleUntil(what = "the server's answer") { latestToast() != "验证码发送成功" }
        assertEquals("验证码错误", latestToast())
        assertFalse(screen.isFinishing)
        assertEquals(before, FzPref.token)
    }

    /**
     * Unticked, the consent dialog asks first; OK ticks the box and goes on. Without WeChat: the
     * toast. With WeChat's reply (the test plays WeChat), the server logs the user in.
     */
    @Test
    fun wechatLoginThroughWXEntryActivity() {
        startServer()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val views = login.createViewBinding() as ActivityLoginBinding
        views.btnWechatLogin.performClick()
        idleUntil { true }
        // With the box unticked, the button first shows the dialog tagged accept_tip.
        val consent = login.supportFragmentManager.findFragmentByTag("accept_tip") as UserAcceptDialog
        consent.binding.btnOk.performClick()
        idleUntil { true }
        assertEquals(R.drawable.ic_checked, shadowOf(views.ivCheck.drawable).createdFromResId)
        // The client app isn't installed yet, so the login stops with this toast.
        assertEquals("请先安装微信客户端", latestToast())

        installWechat()
        val before = FzPref.token
        val userBefore = UserHolder.userInfo?.id
        val resp = SendAuth.Resp()
        // errCode 0 is the SDK's success code; the random suffix makes the code new to the server
        // on every run.
        resp.errCode = 0
        resp.code = "wx-code-" + randomPhone()
        resp.state = "none"
        // wechatReplies hands the response to WXEntryActivity, which must finish once it has
        // passed the response on.
        val entry = wechatReplies(WXEntryActivity::class.java, resp)
        assertTrue(entry.isFinishing)
        idleUntil(what = "WeChat login") { login.isFinishing }
        assertEquals("登录成功", latestToast())
        assertTrue(FzPref.token.isNotEmpty() && FzPref.token != before)
        // The refreshed user must have a different id and a nonzero userType.
        idleUntil(what = "the refreshed user") {
            UserHolder.userInfo.let { it != null && it.id != userBefore && it.userType != 0 }
        }
    }
}
