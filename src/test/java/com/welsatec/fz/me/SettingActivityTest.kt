/*
 * Tests the settings screen on a real SettingActivity. The recommend switch is stored in FzPref.
 * The screen shows the signed-in user and the app version, and each agreement row opens
 * WebActivity with its AgreementConfig URL. Logout turns the user back into a guest: the logout
 * test keeps a Me tab open across the logout to check that it follows UserHolder, and checks on
 * the server that the logout request carried the old token.
 */
package com.welsatec.fz.me

import android.view.View
import com.google.gson.Gson
import com.welsatec.fz.R
import com.welsatec.fz.config.AgreementConfig
import com.welsatec.fz.config.FzPref
import com.welsatec.fz.http.bean.UserInfoResult
import com.welsatec.fz.idleUntil
import com.welsatec.fz.startServer
import com.welsatec.fz.nextStartedActivity
import com.welsatec.fz.pay.UserHolder
import com.welsatec.fz.ui.me.HelpActivity
import com.welsatec.fz.ui.me.LogoutDialog
import com.welsatec.fz.ui.me.SettingActivity
import com.welsatec.fz.ui.me.WebActivity
import com.welsatec.fz.widget.SwitchButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {

    /**
     * Each call builds a fresh activity, so a second open reads the switch state from FzPref
     * rather than from an earlier view.
     */
    private fun open(): SettingActivity = Robolectric.buildActivity(SettingActivity::class.java).setup().get()

    @Test
    fun recommendSwitchIsStoredAndRestored() {
        FzPref.recommendSwitch = true
        val first = open()
        val sw = first.requireViewById<SwitchButton>(R.id.switch_recommend)
        assertTrue(sw.isChecked)
        // One click both flips the switch and writes the new value to FzPref.
        sw.performClick()
        assertFalse(FzPref.recommendSwitch)
        assertFalse(open().requireViewById<SwitchButton>(R.id.switch_recommend).isChecked)
    }

    @Test
    fun showsTheUserAndOpensTheAgreementPagesAndHelp() {
        val user = signInMember()
        val s = open()
        // The user's id arrives asynchronously, so the text is polled.
        idleUntil(what = "the user's id") { s.window.decorView.text(R.id.tv_id) == "ID: ${user.id}" }
        assertTrue(s.window.decorView.text(R.id.tvNameAndVersion).endsWith("v1.0.0"))
        assertTrue(s.window.decorView.text(R.id.tv_vip_date).startsWith("会员到期："))

        // Earlier starts are drained so each nextStartedActivity in the loop belongs to its own
        // row's click.
        while (nextStartedActivity() != null) Unit
        // Each row id is mapped to the URL its click must pass as the url extra.
        val rows = mapOf(
            R.id.btnUser to AgreementConfig.serviceUrl,
            R.id.btnPrivacy to AgreementConfig.privacyUrl,
            R.id.btnThirdSdk to AgreementConfig.platformUrl,
            R.id.btnCollectInfo to AgreementConfig.informationUrl,
        )
        for ((row, url) in rows) {
            s.requireViewById<View>(row).performClick()
            val intent = nextStartedActivity()!!
            assertEquals(WebActivity::class.java.name, intent.component!!.className)
            assertEquals(url, intent.getStringExtra("url"))
        }
        s.requireViewById<View>(R.id.btnFeedback).performClick()
        assertEquals(HelpActivity::class.java.name, nextStartedActivity()!!.component!!.className)
    }

    @Test
    fun logoutReturnsToGuest() {
        val user = signInByPhone()
        val oldToken = FzPref.token
        val me = showMeTab().requireView()
        assertEquals(user.nickname, me.text(R.id.tv_nickname))

        val s = open()
        s.requireViewById<View>(R.id.tv_logout).performClick()
        // The dialog is found by its tag, "logout". Its view stays null until the dialog fragment
        // has been created.
        idleUntil(what = "the logout dialog") {
            (s.supportFragmentManager.findFragmentByTag("logout") as? LogoutDialog)?.view != null
        }
        val dialog = s.supportFragmentManager.findFragmentByTag("logout") as LogoutDialog
        dialog.requireView().requireViewById<View>(R.id.tv_yes).performClick()

        // The wait ends once UserHolder holds a user of userType 0 and the settings screen is
        // finishing.
        idleUntil(what = "a guest again") { UserHolder.userInfo?.userType == 0 && s.isFinishing }
        // The last loginOut request the server recorded must carry the token of the user who
        // logged out.
        assertEquals(oldToken, startServer().requests("user/loginOut").last().token)
        // After logout a new, non-empty token is stored, different from the old one.
        assertTrue(FzPref.token.isNotEmpty())
        assertNotEquals(oldToken, FzPref.token)
        // The user info that FzPref persists as JSON must describe the same user as UserHolder.
        assertEquals(UserHolder.userInfo!!.id, Gson().fromJson(FzPref.userInfo, UserInfoResult::class.java).id)
        idleUntil(what = "the Me tab as guest") { me.text(R.id.tv_nickname) == "未登录" }
    }
}
