/*
 * Tests the quick-app management screen. It lists launcher apps in rv_launcher and the user's
 * saved shortcuts in rv_quick, and the shortcuts are stored in QuickDB. start sets the app's own
 * icon and registers one launcher app before the activity is built, so the launcher list has a
 * known row. Rows are clicked after laying out the RecyclerView by hand, because views for
 * positions exist only after a layout pass. The tests cover adding and then removing with
 * confirmation, adding a duplicate, and a saved shortcut whose app is not installed.
 */
package com.welsatec.fz.quick

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.welsatec.fz.R
import com.welsatec.fz.idleUntil
import com.welsatec.fz.ui.dialog.FzAlertDialog
import com.welsatec.fz.ui.quick.QuickDB
import com.welsatec.fz.ui.quick.QuickManageActivity
import com.welsatec.fz.installLauncherApp
import com.welsatec.fz.setOwnIcon
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class QuickManageActivityTest {
    private val pkg = "com.example.notes"
    private val act = "com.example.notes.MainActivity"

    private fun start(): QuickManageActivity {
        // Both setup calls run before the activity is built, so the app is already installed when
        // the activity reads the lists.
        setOwnIcon(RuntimeEnvironment.getApplication())
        installLauncherApp(RuntimeEnvironment.getApplication(), pkg, act, "便签")
        return Robolectric.buildActivity(QuickManageActivity::class.java).setup().get()
    }

    /** Taps the button [buttonId] of the row at [position] in the list [listId]. */
    private fun QuickManageActivity.tapRow(listId: Int, position: Int, buttonId: Int) {
        val rv = requireViewById<RecyclerView>(listId)
        // measure(0, 0) passes an UNSPECIFIED spec of size 0 in both directions. The layout then
        // gives the list a 1080x1920 area, so view holders for the visible positions are created.
        rv.measure(0, 0)
        rv.layout(0, 0, 1080, 1920)
        rv.findViewHolderForAdapterPosition(position)!!.itemView.requireViewById<TextView>(buttonId).performClick()
    }

    private fun QuickManageActivity.launcherRow(): Int {
        val rv = requireViewById<RecyclerView>(R.id.rv_launcher)
        // The launcher list fills in asynchronously, so the test waits until the registered
        // activity appears.
        idleUntil(what = "launcher list") {
            (rv.adapter as QuickManageActivity.LauncherAdapter).data.any { it.activityInfo.name == act }
        }
        // The row index is looked up by activity name instead of being assumed, since other
        // launcher entries can come before it.
        return (rv.adapter as QuickManageActivity.LauncherAdapter).data.indexOfFirst { it.activityInfo.name == act }
    }

    @Test
    fun addsALauncherAppThenRemovesItAfterConfirming() {
        val activity = start()
        activity.tapRow(R.id.rv_launcher, activity.launcherRow(), R.id.btn_add)
        val quickList = activity.requireViewById<RecyclerView>(R.id.rv_quick)
        idleUntil(what = "quick row") { quickList.adapter!!.itemCount == 1 }
        // single() requires exactly one stored shortcut, the one just added.
        val saved = QuickDB(activity).getQuickItems().single()
        assertEquals(pkg, saved.packageName)
        assertEquals(act, saved.name)

        activity.tapRow(R.id.rv_quick, 0, R.id.btn_remove)
        // The remove button first opens a confirmation dialog tagged alert_delete; nothing is
        // deleted until it is confirmed.
        idleUntil(what = "alert") { activity.supportFragmentManager.findFragmentByTag("alert_delete") != null }
        val alert = activity.supportFragmentManager.findFragmentByTag("alert_delete") as FzAlertDialog
        assertEquals("删除确认", alert.requireView().requireViewById<TextView>(R.id.tv_title).text.toString())
        alert.requireView().requireViewById<TextView>(R.id.tv_confirm).performClick()

        idleUntil(what = "quick row removed") { quickList.adapter!!.itemCount == 0 }
        // Confirming must remove the item from QuickDB, not only from the list.
        assertTrue(QuickDB(activity).getQuickItems().isEmpty())
    }

    @Test
    fun addingASavedAppShowsItsMessage() {
        val activity = start()
        // The shortcut is saved before add is tapped, so the tap hits an existing entry.
        QuickDB(activity).saveItem(pkg, act, "便签")
        activity.tapRow(R.id.rv_launcher, activity.launcherRow(), R.id.btn_add)
        idleUntil(what = "toast") { ShadowToast.getTextOfLatestToast() != null }
        // The actual toast text is passed as the assertion message, so a failure shows what was
        // displayed.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("已经添加过了"))
        // Still one item, so the duplicate was not stored.
        assertEquals(1, QuickDB(activity).getQuickItems().size)
    }

    @Test
    fun savedAppSinceUninstalledStillLists() {
        // This package is never installed, so the saved row has no installed app behind it.
        QuickDB(RuntimeEnvironment.getApplication()).saveItem("com.example.gone", "com.example.gone.MainActivity", "旧应用")
        val rv = start().requireViewById<RecyclerView>(R.id.rv_quick)
        idleUntil(what = "quick row") { rv.adapter!!.itemCount == 1 }
        rv.measure(0, 0)
        rv.layout(0, 0, 1080, 1920)
        // A bound view holder at position 0 shows the row was still created for the missing
        // package.
        assertTrue(rv.findViewHolderForAdapterPosition(0) != null)
    }
}
