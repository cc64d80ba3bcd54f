/*
 * Tests the Me tab fragment, shown by showMeTab in a plain host activity, with users set up by the
 * sign-in helpers. guestThenMember keeps one fragment and view while the signed-in user changes
 * from guest to member, so it also checks that the tab follows UserHolder without being recreated.
 * The other tests cover copying the user id and the customer-service button, whose behaviour
 * depends on the HomePop set in FzApp's app config before the click. Started activities are read
 * from a queue, so it is drained before any click whose intent is asserted.
 */
package com.welsatec.fz.me

import android.content.ClipboardManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.welsatec.fz.FzApp
import com.welsatec.fz.R
import com.welsatec.fz.http.bean.HomePop
import com.welsatec.fz.idleUntil
import com.welsatec.fz.nextStartedActivity
import com.welsatec.fz.ui.me.ExternalWebActivity
import com.welsatec.fz.ui.me.LoginActivity
import com.welsatec.fz.utils.formatDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MeTabTest {

    /**
     * nextStartedActivity removes one intent per call; looping until it returns null empties the
     * queue.
     */
    private fun drainStarts() {
        while (nextStartedActivity() != null) Unit
    }

    @Test
    fun guestThenMember() {
        val guest = signInGuest()
        val me = showMeTab()
        val v = me.requireView()
        assertEquals("未登录", v.text(R.id.tv_nickname))
        assertEquals("ID: ${guest.id}", v.text(R.id.tv_id))
        assertFalse(v.requireViewById<View>(R.id.icVip).isSelected)
        assertEquals(View.VISIBLE, v.requireViewById<View>(R.id.btnPay).visibility)
        assertEquals(View.GONE, v.requireViewById<View>(R.id.layoutVipBought).visibility)

        // products from the server, 12 months first and selected
        val rv = v.requireViewById<RecyclerView>(R.id.rvProduct)
        // The server serves three products. The wait also covers their asynchronous arrival.
        idleUntil(what = "products") { rv.adapter!!.itemCount == 3 }
        val first = rv.row(0)
        assertEquals("12个月", first.text(R.id.tvUnit))
        assertEquals("98", first.text(R.id.tvPrice))
        // This matches 98 / 365 ≈ 0.268, rounded to two places.
        assertEquals("折合0.27元/天", first.text(R.id.tvDaily))
        assertTrue(first.requireViewById<View>(R.id.container).isSelected)
        rv.row(1).performClick()
        // The selection may change through an adapter update, so the new row's state is polled
        // instead of asserted at once.
        idleUntil { rv.row(1).requireViewById<View>(R.id.container).isSelected }
        // Only one product is selected at a time.
        assertFalse(rv.row(0).requireViewById<View>(R.id.container).isSelected)

        // WeChat by default, Alipay when chosen
        assertTrue(v.requireViewById<View>(R.id.icCheckWepay).isSelected)
        v.requireViewById<View>(R.id.checkAlipay).performClick()
        assertTrue(v.requireViewById<View>(R.id.icCheckAlipay).isSelected)
        assertFalse(v.requireViewById<View>(R.id.icCheckWepay).isSelected)

        // a guest who pays or taps the avatar is sent to login first
        drainStarts()
        v.requireViewById<View>(R.id.btnPay).performClick()
        // For a guest, the pay button starts LoginActivity instead of paying.
        assertEquals(LoginActivity::class.java.name, nextStartedActivity()!!.component!!.className)
        v.requireViewById<View>(R.id.iv_avatar).performClick()
        assertEquals(LoginActivity::class.java.name, nextStartedActivity()?.component?.className)

        // membership only after an order the test marked paid
        val member = signInMember()
        // The same view v is still in use, so the fragment has to update itself once UserHolder
        // holds the member.
        idleUntil(what = "member state") { v.requireViewById<View>(R.id.icVip).isSelected }
        val phone = member.phone!!
        // The nickname masks the phone: the first three characters, four asterisks, then
        // everything from index 7. For an 11-digit number this hides the middle four digits.
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), v.text(R.id.tv_nickname))
        assertEquals(View.VISIBLE, v.requireViewById<View>(R.id.layoutVipBought).visibility)
        assertEquals(View.GONE, v.requireViewById<View>(R.id.btnPay).visibility)
        // single() requires exactly one membership entry. Its endTime is a numeric string,
        // converted with toLong and formatted with the app's formatDate for the comparison.
        val end = member.userPrivileges!!.members!!.single().endTime!!.toLong()
        assertEquals("到期日期：${end.formatDate()}", v.text(R.id.tvVipExpire))
    }

    @Test
    fun copyPutsTheIdOnTheClipboard() {
        val user = signInByPhone()
        val v = showMeTab().requireView()
        v.requireViewById<View>(R.id.tv_copy).performClick()
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())
        val cm = v.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The id is copied as its decimal string.
        assertEquals(user.id.toString(), cm.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun customerServiceByJumpType() {
        signInGuest()
        // With jumpType 3 and a package name, the button opens that app, so while QQ is not
        // installed the click should only show a toast.
        FzApp.getAppConfig().setHomePop(HomePop(jumpType = 3, appPackageName = "com.tencent.mobileqq"))
        val kf = showMeTab().requireView().requireViewById<View>(R.id.btnKf)
        drainStarts()
        kf.performClick()
        assertEquals("请先安装QQ", ShadowToast.getTextOfLatestToast())
        // No activity is started while the package is missing.
        assertEquals(null, nextStartedActivity())

        // with QQ installed the group link is opened instead
        val app = RuntimeEnvironment.getApplication()
        // An ApplicationInfo with the same package name is supplied as well, unlike the bare
        // PackageInfo registered by installApp.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.tencent.mobileqq"
            applicationInfo = ApplicationInfo().apply { packageName = "com.tencent.mobileqq" }
        })
        Thread.sleep(600) // the click debounce
        kf.performClick()
        // The QQ path starts an intent identified by its data scheme, not by a component.
        assertEquals("mqqopensdkapi", nextStartedActivity()!!.data!!.scheme)

        // jumpType 5 opens the page in ExternalWebActivity
        FzApp.getAppConfig().setHomePop(HomePop(jumpType = 5, jumpUrl = "http://127.0.0.1/pages/service.html"))
        Thread.sleep(600)
        kf.performClick()
        val web = nextStartedActivity()!!
        assertEquals(ExternalWebActivity::class.java.name, web.component!!.className)
        assertEquals("http://127.0.0.1/pages/service.html", web.getStringExtra("url"))
    }
}
