/*
 * Drives the record manager screen against a database seeded with two small files. It waits for
 * both rows, renames one through the dialog's text field and deletes the other. After each step it
 * checks the database and the disk. The list and the database change asynchronously, so every step
 * polls with idleUntil instead of asserting at once.
 */
package com.welsatec.fz.record

import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.welsatec.fz.R
import com.welsatec.fz.idleUntil
import com.welsatec.fz.ui.record.RecordDatabase
import com.welsatec.fz.ui.record.RecordManageActivity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/** Job 8: the record manager lists, renames and deletes saved recordings. */
@RunWith(RobolectricTestRunner::class)
class RecordManageTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Depth-first search of a view tree for its first EditText, since the rename dialog's field is
     * found by type rather than by id; gives null when there is none.
     */
    private fun editText(v: View): EditText? = when (v) {
        is EditText -> v
        is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { editText(v.getChildAt(it)) }
        else -> null
    }

    private fun row(rv: RecyclerView, name: String): View {
        // A fixed 1080×1920 layout pass makes the RecyclerView bind its visible rows, and without
        // it childCount stays 0. first throws when no row shows the name, which the renamed-row
        // poll catches with runCatching.
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
            .first { it.requireViewById<TextView>(R.id.tvName).text.toString() == name }
    }

    private fun confirm(): Dialog {
        // Assumes the latest dialog is an AlertDialog and taps its positive button, returning the
        // dialog for later checks.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        return dialog
    }

    @Test
    fun listsRenamesAndDeletes() {
        val db = RecordDatabase(app)
        // Each file holds 64 zero bytes, and its database row gets the path, the date and the file
        // name as display name.
        val files = listOf("20250101-1-原声.wav", "20250101-2-女生.wav").map { name ->
            File(app.filesDir, name).apply { writeBytes(ByteArray(64)) }.also { db.insertRecord(it.path, "20250101", name) }
        }
        val activity = Robolectric.buildActivity(RecordManageActivity::class.java).setup().get()
        val rv = activity.requireViewById<RecyclerView>(R.id.rv)
        idleUntil(what = "list") { rv.adapter!!.itemCount == 2 }
        assertEquals("我的录音", activity.requireViewById<TextView>(R.id.tvTitle).text.toString())

        row(rv, "20250101-1-原声.wav").requireViewById<View>(R.id.btnRename).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        editText(dialog.window!!.decorView)!!.setText("我的第一段")
        confirm()
        // Two waits: first the database holds the new name, then the list has refreshed to show
        // it.
        idleUntil(what = "rename") { db.getAllRecords().any { it.displayName == "我的第一段" } }
        idleUntil(what = "row renamed") { runCatching { row(rv, "我的第一段") }.isSuccess }

        row(rv, "20250101-2-女生.wav").requireViewById<View>(R.id.btnDelete).performClick()
        confirm()
        idleUntil(what = "delete") { rv.adapter!!.itemCount == 1 }
        assertEquals(listOf("我的第一段"), db.getAllRecords().map { it.displayName })
        // Deleting removes the file from disk, while the renamed record's file stays at its
        // original path.
        assertFalse(files[1].exists())
        assertTrue(files[0].exists())
    }
}
