package com.welsatec.fz

import android.widget.TextView
import com.welsatec.fz.login.loginWithPhone
import com.welsatec.fz.record.RecordHostActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** PLAN job 15: the loading dialog shows its text while a step runs and closes after, even at once. */
@RunWith(RobolectricTestRunner::class)
class LoadingDialogTest {
    @Before
    fun freshInstall() = resetAppState()

    private fun latestLoadingText(): String? =
        ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_loading)?.text?.toString()

    @Test
    fun showsTextThenClosesAlsoRightAfterShow() {
        val a = Robolectric.buildActivity(RecordHostActivity::class.java).setup().get()
        a.showLoading(message = "正在保存")
        idleUntil { true }
        assertEquals("正在保存", latestLoadingText())
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        a.dismissLoading()
        idleUntil { true }
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertNull(a.supportFragmentManager.findFragmentByTag("loading"))

        // a step that ends at once: the dismiss comes before the dialog was added
        a.showLoading(message = "马上就好")
        a.dismissLoading()
        idleUntil { true }
        assertNull(a.supportFragmentManager.findFragmentByTag("loading"))
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
    }

    /** The phone login's code request shows the loading dialog and closes it with its answer. */
    @Test
    fun phoneLoginCodeRequestClosesItsLoading() {
        startServer()
        val screen = loginWithPhone()
        assertEquals("加载中", latestLoadingText())
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
        assertNull(screen.supportFragmentManager.findFragmentByTag("loading"))
    }
}
