/*
 * Robolectric tests of the VIP purchase dialog against the StubServer. Each test logs in through
 * the phone screen, makes a payment app look installed, shows VipInterceptDialog in a bare
 * FragmentActivity and taps the first product, which makes the app place an order that the server
 * records. The WeChat path is finished by handing a PayResp to WXPayEntryActivity. The Alipay path
 * is answered by PayTask, whose answer the tests set with answerPaid and reset after each test.
 * Membership is read from UserHolder and must change only once the server has marked the order
 * paid.
 */
package com.welsatec.fz.login

import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alipay.sdk.app.PayTask
import com.tencent.mm.opensdk.modelpay.PayResp
import com.welsatec.fz.R
import com.welsatec.fz.idleUntil
import com.welsatec.fz.pay.UserHolder
import com.welsatec.fz.pay.VipInterceptDialog
import com.welsatec.fz.wxapi.WXPayEntryActivity
import com.welsatec.fz.resetAppState
import com.welsatec.fz.startServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * PLAN job 13 (issue 7): VipInterceptDialog's products, orders on the replacement server, WeChat's
 * reply through WXPayEntryActivity, Alipay through its stand-in. Membership only from the server.
 */
@RunWith(RobolectricTestRunner::class)
class PayTest {
    /**
     * Resetting before each test keeps tokens, user info and stored state from an earlier test
     * from making a test pass.
     */
    @Before
    fun freshInstall() = resetAppState()


    /**
     * answerPaid sets global state on PayTask; putting it back to false keeps later tests on the
     * unpaid answer.
     */
    @After
    fun alipayBackToUnpaid() = PayTask.answerPaid(false)

    private fun vipDialog(): Pair<FragmentActivity, VipInterceptDialog> {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val dialog = VipInterceptDialog()
        dialog.show(host.supportFragmentManager, "vip")
        // The products reach the dialog from the server after show, so the test waits for the
        // adapter to have rows.
        idleUntil(what = "the products") { (productList(dialog).adapter?.itemCount ?: 0) > 0 }
        return host to dialog
    }

    private fun productList(dialog: VipInterceptDialog): RecyclerView =
        dialog.requireView().requireViewById(R.id.product_list)

    /**
     * The cast assumes the list's adapter is VipInterceptDialog.ProductAdapter; its data is the
     * product list in display order.
     */
    private fun products(dialog: VipInterceptDialog) =
        (productList(dialog).adapter as VipInterceptDialog.ProductAdapter).data

    /** Taps the first product row the user sees. */
    private fun tapProduct(dialog: VipInterceptDialog) {
        val list = productList(dialog)
        // Under Robolectric the list may not have had a layout pass, so no view holder exists yet.
        // Measuring and laying it out at a fixed 1080x1600 size binds the first rows.
        if (list.findViewHolderForAdapterPosition(0) == null) {
            list.measure(
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY)
            )
            list.layout(0, 0, 1080, 1600)
        }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
    }

    /**
     * The products come sorted by memberType, highest first, with only memberType 13 recommended.
     * WeChat's "cancelled" reply is reported to the server and shown.
     */
    @Test
    fun wechatPayCancelledReportsTheCancel() {
        val server = startServer()
        loginWithPhone()
        installWechat()
        val (_, dialog) = vipDialog()
        val types = products(dialog).map { it.memberType }
        // Comparing the list with its descending sort checks the order without depending on which
        // memberTypes the server serves.
        assertEquals(types.sortedDescending(), types)
        assertTrue(products(dialog).all { it.recommend == (it.memberType == 13) })

        // The last order id is read before the tap, so the wait below sees a new id even if an
        // order already existed.
        val ordersBefore = server.lastOrderId()
        tapProduct(dialog)
        idleUntil(what = "the order") { server.lastOrderId() != ordersBefore }
        val orderId = server.lastOrderId()!!
        // the server records the order before it answers: give the answer time to reach PayHolder
        val answered = System.currentTimeMillis() + 1000
        // This is a fixed one-second wall-clock wait. Looping through idleUntil keeps the main
        // looper running meanwhile.
        idleUntil(what = "the order's answer") { System.currentTimeMillis() > answered }

        val resp = PayResp()
        // -2 is the OpenSDK's user-cancel code. extData carries the order id, which is the id the
        // cancel report is then checked for.
        resp.errCode = -2
        resp.extData = orderId
        wechatReplies(WXPayEntryActivity::class.java, resp)
        // payReported searches the server's recorded reportPayStatus requests for this order id.
        idleUntil(what = "the cancel report") { server.payReported(orderId) }
        assertEquals("取消支付", latestToast())
        assertFalse(UserHolder.hasMemberPrivilege())
    }

    /** Alipay's stand-in answers unpaid (6001) by default: failure toast, report, no membership. */
    @Test
    fun alipayUnpaidByDefault() {
        val server = startServer()
        loginWithPhone()
        installApp("com.eg.android.AlipayGphone")
        val (_, dialog) = vipDialog()
        // Alipay is selected before the product is tapped, because the tap is what starts the
        // payment.
        dialog.requireView().requireViewById<View>(R.id.check_alipay).performClick()
        val ordersBefore = server.lastOrderId()
        tapProduct(dialog)
        idleUntil(what = "the order") { server.lastOrderId() != ordersBefore }
        val orderId = server.lastOrderId()!!
        // No reply has to be injected here: PayTask answers the app's call during the tap, and the
        // app reports the failure on its own.
        idleUntil(what = "the failure report") { server.payReported(orderId) }
        assertEquals("支付失败", latestToast())
        assertFalse(UserHolder.hasMemberPrivilege())
    }

    /**
     * Alipay answers paid only when the test says so, and even then the user becomes a member only
     * after the test has marked the order paid on the server.
     */
    @Test
    fun paidOrderMakesTheUserAMember() {
        val server = startServer()
        loginWithPhone()
        installApp("com.eg.android.AlipayGphone")
        // This must be set before the tap, because PayTask answers when the app calls it during
        // payment.
        PayTask.answerPaid(true)
        val (_, dialog) = vipDialog()
        dialog.requireView().requireViewById<View>(R.id.check_alipay).performClick()
        val ordersBefore = server.lastOrderId()
        tapProduct(dialog)
        idleUntil(what = "Alipay's answer") { latestToast() == "支付成功" }
        val orderId = server.lastOrderId()!!
        assertTrue(orderId != ordersBefore)
        // The condition is never true, so idleUntil runs the looper for 1.5 s and then throws on
        // timeout. runCatching swallows that throw, which turns the call into a plain timed wait.
        runCatching { idleUntil(timeoutMs = 1500) { false } } // the status query and first refresh answer
        assertFalse("the pay SDK alone must not make a member", UserHolder.hasMemberPrivilege())

        // The test requires the server to accept marking this order paid.
        assertTrue(server.markOrderPaid(orderId))
        // PayHolder refreshes the user once more two seconds after Alipay's answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        idleUntil(what = "membership") { UserHolder.hasMemberPrivilege() }
    }
}
