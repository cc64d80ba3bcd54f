/*
 * Exercises the record tab inside RecordHostActivity using Robolectric's audio shadows. A
 * ToneSource feeds a known tone into AudioRecord, and an AudioTrack listener collects every byte
 * played back. The long test holds the record button, saves twice, checks the saved WAVs and their
 * database rows, previews an effect, resets, and opens the manager. Another test checks that a
 * short press cancels and lets the recording thread end, and a third checks that the loading
 * dialog closes after being shown twice. Shadow sources and listeners are static, so tearDown
 * removes them after every test.
 */
package com.welsatec.fz.record

import android.Manifest
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welsatec.fz.R
import com.welsatec.fz.idleUntil
import com.welsatec.fz.nextStartedActivity
import com.welsatec.fz.ui.record.RecordDatabase
import com.welsatec.fz.ui.record.RecordManageActivity
import com.welsatec.fz.ui.record.Recorder
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowAudioTrack
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Job 7: hold to record a fed tone, save it twice (job 15: with the loading dialog), preview an effect, reset. */
@RunWith(RobolectricTestRunner::class)
class RecordTabTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Collects the PCM bytes AudioTrack writes; the listener may run off the test thread, so both
     * writes and reads lock on this stream.
     */
    private val played = java.io.ByteArrayOutputStream()
    private val trackListener = ShadowAudioTrack.OnAudioDataWrittenListener { _, data, _ -> synchronized(played) { played.write(data) } }

    @After
    fun tearDown() {
        ShadowAudioRecord.clearSource()
        ShadowAudioTrack.removeAudioDataListener(trackListener)
    }

    /**
     * Sends one synthetic touch at (10, 10) with down time and event time both set to now.
     */
    private fun touch(v: View, action: Int) {
        val now = SystemClock.uptimeMillis()
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10f, 10f, 0))
    }

    @Test
    fun recordSaveTwicePreviewAndReset() {
        // Recording needs RECORD_AUDIO granted first.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val samples = tone(SR) // one second of 440 Hz
        val source = ToneSource(samples.toLeBytes())
        ShadowAudioRecord.setSourceProvider { source }
        ShadowAudioTrack.addAudioDataListener(trackListener)

        val activity = Robolectric.buildActivity(RecordHostActivity::class.java).setup().get()
        val root = activity.fragment.requireView()
        val start = root.requireViewById<View>(R.id.btnStartRecord)
        val save = root.requireViewById<View>(R.id.btnSaveRecord)
        // True when no fragment tagged loading is added, meaning the loading dialog has closed or
        // never opened.
        val loadingGone = { activity.supportFragmentManager.findFragmentByTag("loading")?.isAdded != true }

        // hold: the recorder takes the whole tone; release after 2.5 s on the view's clock
        touch(start, MotionEvent.ACTION_DOWN)
        // Waits until the recorder has pulled all 88200 bytes of the one-second tone.
        idleUntil(what = "tone read") { source.drained }
        // Advances only the main looper's clock, so the timer reads 00:02 after 2.5 s while the
        // recorded audio stays the one second that was fed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500))
        assertEquals("00:02", root.requireViewById<TextView>(R.id.tvRecordTime).text.toString())
        // Releasing after more than a second keeps the take, so the save button replaces the start
        // button.
        touch(start, MotionEvent.ACTION_UP)
        idleUntil(what = "recording stopped") { loadingGone() }
        assertEquals(View.VISIBLE, save.visibility)
        assertEquals(View.GONE, start.visibility)

        // two saves of the original on one day: <date>-1-原声.wav and <date>-2-原声.wav, same samples as fed
        val music = app.getExternalFilesDir(Environment.DIRECTORY_MUSIC)!!
        for (n in 1..2) {
            val toasts = ShadowToast.shownToastCount()
            save.performClick()
            // A save counts as done once a new toast has appeared and the loading dialog is gone.
            idleUntil(what = "save $n") { ShadowToast.shownToastCount() > toasts && loadingGone() }
            assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
            // job 15: the loading dialog showed 正在保存 during the save and is closed after
            val loading = ShadowDialog.getLatestDialog()
            assertEquals("正在保存", loading.requireViewById<TextView>(R.id.tv_loading).text.toString())
            assertFalse(loading.isShowing)
            Thread.sleep(600) // onSafeClick drops a second tap on the same view within 500 ms
        }
        // Two rows with the same date and numbered names show the per-day counter going up with
        // each save.
        val rows = RecordDatabase(app).getAllRecords()
        assertEquals(2, rows.size)
        val date = rows[0].date
        assertTrue(date.matches(Regex("\\d{8}")))
        assertEquals(listOf("$date-1-原声.wav", "$date-2-原声.wav"), rows.map { it.displayName }.sorted())
        rows.forEach { row ->
            assertEquals(File(music, row.displayName).absolutePath, row.file)
            // Each saved file holds exactly the fed samples, with no trimming or padding.
            assertTrue(samples.contentEquals(readCheckedWav(File(row.file))))
        }

        // preview with 女生 selected plays a higher-pitched render of the recording
        val rv = root.requireViewById<RecyclerView>(R.id.rvEffect)
        // A layout pass creates the effect rows' view holders so position 1 can be clicked.
        rv.measure(0, 0); rv.layout(0, 0, 1080, 600)
        rv.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        root.requireViewById<View>(R.id.btnPlayRecord).performClick()
        // Waits until at least as many bytes have played as the original holds (two per sample),
        // then compares pitch by zero crossings.
        idleUntil(what = "preview played") { loadingGone() && synchronized(played) { played.size() } >= samples.size * 2 }
        val heard = synchronized(played) { played.toByteArray() }.toShorts()
        assertTrue(zeroCrossings(heard) > zeroCrossings(samples) * 1.25)

        // reset returns to the ready state
        root.requireViewById<View>(R.id.btnResetRecord).performClick()
        assertEquals(View.VISIBLE, start.visibility)
        assertEquals(View.GONE, save.visibility)
        assertEquals("00:00", root.requireViewById<TextView>(R.id.tvRecordTime).text.toString())

        // the manage button opens the record manager
        root.requireViewById<View>(R.id.btnRecordManage).performClick()
        // The last started intent must name RecordManageActivity.
        assertEquals(RecordManageActivity::class.java.name, nextStartedActivity()!!.component!!.className)
    }

    @Test
    fun shortPressCancelsAndStopsTheRecorder() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val source = ToneSource(tone(SR).toLeBytes())
        ShadowAudioRecord.setSourceProvider { source }
        val root = Robolectric.buildActivity(RecordHostActivity::class.java).setup().get().fragment.requireView()
        val start = root.requireViewById<View>(R.id.btnStartRecord)

        touch(start, MotionEvent.ACTION_DOWN)
        idleUntil(what = "tone read") { source.drained }
        // Advances the looper clock 300 ms before the release.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        touch(start, MotionEvent.ACTION_UP) // under a second: cancelled, the controls stay
        assertEquals(View.VISIBLE, start.visibility)
        assertEquals(View.GONE, root.requireViewById<View>(R.id.btnSaveRecord).visibility)
        // Gives the recording thread real time to see the stop and leave its loop. Then every live
        // thread's stack is scanned for frames of Recorder or its nested classes, whose names
        // share that prefix.
        Thread.sleep(300)
        val looping = Thread.getAllStackTraces().values.any { st -> st.any { it.className.startsWith(Recorder::class.java.name) } }
        assertFalse("the record loop has ended", looping)
    }

    @Test
    fun loadingShownTwiceAndDismissedInTheSameTurnCloses() {
        val activity = Robolectric.buildActivity(RecordHostActivity::class.java).setup().get()
        activity.showLoading(message = "正在保存")
        activity.showLoading() // a second call keeps the one dialog
        // Dismisses in the same main-looper turn as the shows. idle then runs the pending work,
        // after which the dialog must be closed and no loading fragment may remain.
        activity.dismissLoading()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(null, activity.supportFragmentManager.findFragmentByTag("loading"))
    }
}
