/*
 * Tests how RecordHostActivity's askPermission and the record tab ask for RECORD_AUDIO, running
 * under Robolectric. Each test builds a fresh host activity, triggers a request, and then plays
 * the system's permission screen through systemAnswers. systemAnswers takes the request intent the
 * activity started, grants the permission on the shadow application if asked to, and feeds back
 * the activity result Android would deliver. askWithRationale forces the rationale flag so the
 * retry dialog comes first, and the tests click its yes or no button to see whether a request
 * follows. The record-tab test counts the fragment's log lines to see which listener each answer
 * reached.
 */
package com.welsatec.fz

import android.Manifest.permission.RECORD_AUDIO
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.welsatec.fz.record.RecordHostActivity
import com.welsatec.fz.ui.permission.PermissionRetryDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** PLAN job 15: askPermission with PermissionRetryDialog, and PermissionScope as the record tab uses it. */
@RunWith(RobolectricTestRunner::class)
class PermissionTest {
    /**
     * The application that the shadows act on; a grant made on it applies to every activity in the
     * test.
     */
    private val app = RuntimeEnvironment.getApplication()

    private fun host(): RecordHostActivity = Robolectric.buildActivity(RecordHostActivity::class.java).setup().get()

    /**
     * The system's permission screen answers [result] for RECORD_AUDIO, delivered as Android does
     * (the activity result of its request).
     */
    private fun systemAnswers(a: Activity, result: Int) {
        // Takes the request askPermission started; if nothing was started this is null and the
        // next line throws.
        val asked = shadowOf(a).nextStartedActivityForResult
        assertEquals(listOf(RECORD_AUDIO), asked.intent.getStringArrayExtra(NAMES)!!.toList())
        // The grant is recorded before the result is delivered, so a permission check inside the
        // result handler already sees it; a denial leaves the shadow as it is.
        if (result == PERMISSION_GRANTED) shadowOf(app).grantPermissions(RECORD_AUDIO)
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK,
            Intent().putExtra(NAMES, arrayOf(RECORD_AUDIO)).putExtra(RESULTS, intArrayOf(result)))
        // A condition that is always true means one idle pass, which delivers the result and runs
        // the callbacks posted to the main looper.
        idleUntil { true }
    }

    /** Asks RECORD_AUDIO with a rationale due; returns the shown retry dialog. */
    private fun askWithRationale(a: RecordHostActivity, onGrant: () -> Unit): PermissionRetryDialog {
        // With the rationale flag on, askPermission shows the retry dialog instead of requesting
        // at once, as the null check on lastRequestedPermission confirms.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(RECORD_AUDIO, true)
        a.askPermission(RECORD_AUDIO, onGrant)
        idleUntil { true }
        val dialog = a.supportFragmentManager.findFragmentByTag("PermissionRetryDialog") as PermissionRetryDialog
        assertTrue(dialog.dialog!!.isShowing)
        assertNull("no request before the user answers", shadowOf(a).lastRequestedPermission)
        return dialog
    }

    @Test
    fun rationaleDueShowsRetryDialogAndYesAsksAgain() {
        val a = host()
        var granted = 0
        val dialog = askWithRationale(a) { granted++ }
        // Yes dismisses the dialog and starts the system request, which systemAnswers then picks
        // up and grants, so the callback runs exactly once.
        dialog.requireView().requireViewById<View>(R.id.tv_yes).performClick()
        idleUntil { true }
        assertNull(a.supportFragmentManager.findFragmentByTag("PermissionRetryDialog"))
        systemAnswers(a, PERMISSION_GRANTED)
        assertEquals(1, granted)
    }

    @Test
    fun retryDialogNoClosesWithoutAsking() {
        val a = host()
        var granted = 0
        val dialog = askWithRationale(a) { granted++ }
        // No only dismisses: no request is made and the grant callback never runs.
        dialog.requireView().requireViewById<View>(R.id.tv_no).performClick()
        idleUntil { true }
        assertNull(a.supportFragmentManager.findFragmentByTag("PermissionRetryDialog"))
        assertNull(shadowOf(a).lastRequestedPermission)
        assertEquals(0, granted)
    }

    /** A tap on the record button (down, then up: each asks while the permission is missing). */
    private fun tapRecord(a: RecordHostActivity) {
        val button = a.fragment.requireView().requireViewById<View>(R.id.btnStartRecord)
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // Down time and event time are both now, and both events hit the button at the same
            // point.
            val now = SystemClock.uptimeMillis()
            button.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10f, 10f, 0))
        }
        idleUntil { true }
    }

    /**
     * Matches by suffix, and "用户同意" and "用户不同意" differ in their last four characters, so neither
     * count picks up the other's lines.
     */
    private fun logged(msg: String) =
        ShadowLog.getLogsForTag("fz_TabMainRecordFragment").count { it.msg.endsWith(msg) }

    /** The record tab asks RECORD_AUDIO through PermissionScope; the user's answer reaches its listeners. */
    @Test
    fun recordTabAsksRecordAudioThroughPermissionScope() {
        val a = host()
        tapRecord(a)
        systemAnswers(a, PERMISSION_DENIED)
        assertEquals(1, logged("用户不同意"))

        // denied: the next tap asks again; this time the user grants
        tapRecord(a)
        systemAnswers(a, PERMISSION_GRANTED)
        // After the grant on the second tap there is one grant line and still one denial line, so
        // each answer reached the listeners exactly once.
        assertEquals(1, logged("用户同意"))
        assertEquals(1, logged("用户不同意"))
    }

    private companion object {
        /**
         * Extras the platform uses for the permission names and results; systemAnswers reads the
         * request with the first and answers with both.
         */
        const val NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"
        const val RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS"
    }
}
