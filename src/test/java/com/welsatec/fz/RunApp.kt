/*
 * Drives the app from its launcher activity to chosen screens under Robolectric's native graphics,
 * printing each window's visible views and saving PNG screenshots. run reads the output folder and
 * the step list from system properties, starts the StubServer, installs three launcher apps and
 * this app's icon, and then launches the launcher activity. Each optional step acts on the current
 * activity, waits in settle, and then calls show. show dumps the view tree and renders the decor
 * view to a bitmap; when a dialog is showing, it darkens that bitmap and centres the dialog's
 * rendering on it. recordAndSave feeds a tone to ShadowAudioRecord, holds the record button, and
 * taps save.
 */
package com.welsatec.fz

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import com.welsatec.fz.record.toLeBytes
import com.welsatec.fz.ui.record.RecordDatabase
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/**
 * "Start the app" (README): not part of the test suite (its name matches no surefire pattern).
 *   mvn -q test -Prun-app [-Drunapp.steps=agree]
 * Starts the replacement server, points the app at it, launches the manifest's launcher activity
 * through FzApp, prints the visible views of each window and writes PNGs of the screen. With
 * runapp.steps=agree it taps 同意并继续 on the consent dialog and follows the app to its next screen;
 * with agree,pack / agree,me / agree,record it then taps the first voice pack / opens the Me tab / the
 * record tab (MainActivity.setTab), where it records two seconds of a fed tone and saves them.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class RunApp {

    @Test
    fun run() {
        // Defaults to target/run-app under the working directory; absoluteFile makes the printed
        // paths complete, and mkdirs leaves an existing folder alone.
        val outDir = File(System.getProperty("runapp.out") ?: "target/run-app").absoluteFile.apply { mkdirs() }
        // An unset property gives "", which splits to one blank entry that filter removes, so no
        // steps run; "agree,record" gives the two steps agree and record.
        val steps = (System.getProperty("runapp.steps") ?: "").split(',').filter { it.isNotBlank() }
        // startServer sets the host property as it starts the server, so it must come before
        // anything is launched.
        startServer().let {
            val app = RuntimeEnvironment.getApplication()
            // the phone's other apps: the splash saves these three as quick apps
            installLauncherApp(app, "com.tencent.mobileqq", "com.tencent.mobileqq.activity.SplashActivity", "QQ")
            installLauncherApp(app, "com.tencent.mm", "com.tencent.mm.ui.LauncherUI", "微信")
            installLauncherApp(app, "com.ss.android.ugc.aweme", "com.ss.android.ugc.aweme.splash.SplashActivity", "抖音")
            setOwnIcon(app)
            // Looks up only this app's package, so the three packages installed above never answer
            // it even though they have launcher filters.
            val launchIntent = app.packageManager.getLaunchIntentForPackage(app.packageName)
                ?: error("no launcher activity in the manifest")
            println("launcher: ${launchIntent.component!!.flattenToShortString()} (application ${app.javaClass.name})")
            // A var because the consent step replaces it with the next screen, and the later steps
            // act on whichever screen is current.
            var activity: Activity = launch(launchIntent).get()
            settle()
            show(activity, outDir, "1-${activity.javaClass.simpleName}")

            if ("agree" in steps) {
                // Looks in the showing dialog for a TextView whose text equals the label exactly;
                // a null at any stage means no dialog or no such view.
                val agree = dialogOf(activity)?.window?.decorView?.let { find(it, "同意并继续") }
                if (agree == null) println("no consent dialog: this is not a first start")
                agree?.performClick()
                // Null when nothing was started within twenty seconds, in which case activity
                // stays the first screen.
                val next = waitForNextActivity()
                if (next != null) {
                    activity = launch(next).get()
                    settle()
                    show(activity, outDir, "2-${activity.javaClass.simpleName}")
                }
            }
            // The remaining steps need MainActivity; on any other screen they are skipped without
            // a message.
            val main = activity as? com.welsatec.fz.ui.main.MainActivity
            if (main != null && "pack" in steps) {
                // a tap on the first voice pack: a guest gets the VIP dialog, a member the detail page
                runCatching { idleUntil(what = "the packs") { main.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv)?.findViewHolderForAdapterPosition(0) != null } }
                main.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv)?.findViewHolderForAdapterPosition(0)?.itemView?.performClick()
                settle()
                show(main, outDir, "3-pack")
            }
            if (main != null && "me" in steps) {
                main.requireViewById<View>(R.id.btnTab2).performClick()
                settle()
                show(main, outDir, "3-me")
            }
            if (main != null && "record" in steps) {
                // Switches by fragment tag rather than by a tab button, so it works even when that
                // button is gone.
                main.setTab("tab_1")
                settle()
                show(main, outDir, "4-record")
                recordAndSave(main, outDir)
            }
        }
    }

    /** The microphone hears two seconds of a 440 Hz tone while 按住录音 is held, then 保存 is tapped. */
    private fun recordAndSave(main: Activity, outDir: File) {
        // Granted up front so the press starts recording instead of asking for the permission.
        shadowOf(main.application).grantPermissions(android.Manifest.permission.RECORD_AUDIO)
        val source = com.welsatec.fz.record.ToneSource(com.welsatec.fz.record.tone(2 * com.welsatec.fz.record.SR).toLeBytes())
        // Every AudioRecord the app opens reads from this single source, so the tone is heard only
        // once in a run.
        ShadowAudioRecord.setSourceProvider { source }
        val start = main.requireViewById<View>(R.id.btnStartRecord)
        fun touch(action: Int) = SystemClock.uptimeMillis().let { start.dispatchTouchEvent(MotionEvent.obtain(it, it, action, 10f, 10f, 0)) }
        touch(MotionEvent.ACTION_DOWN)
        // Waits while the button is held until the source is read out; on timeout the run goes on
        // anyway.
        runCatching { idleUntil(what = "the recording") { source.drained } }
        // Advances the main looper's clock by 2500 ms and runs whatever falls due, so the hold
        // lasts past two seconds of app time before the release.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500))
        touch(MotionEvent.ACTION_UP)
        settle()
        main.requireViewById<View>(R.id.btnSaveRecord).performClick()
        // Takes any toast as the sign that the save finished, whatever its text.
        runCatching { idleUntil(what = "the save") { ShadowToast.getTextOfLatestToast() != null } }
        println("toast: ${ShadowToast.getTextOfLatestToast()}")
        // Prints every stored record with its file size; File.length gives 0 for a missing file.
        RecordDatabase(main).getAllRecords().forEach { println("saved: ${it.file} (${File(it.file).length()} bytes)") }
        settle()
        show(main, outDir, "5-record-saved")
        // Clears the provider so later runs in this JVM don't read the drained source.
        ShadowAudioRecord.clearSource()
    }

    /**
     * The condition never holds, so this always idles for the full three seconds and swallows the
     * timeout, letting posted work and animations run.
     */
    private fun settle() = runCatching { idleUntil(timeoutMs = 3000) { false } }

    private fun waitForNextActivity(): android.content.Intent? {
        var next: android.content.Intent? = null
        // nextStartedActivity removes the intent from the queue, so it is kept in next as soon as
        // it appears.
        runCatching { idleUntil(timeoutMs = 20_000, what = "the next screen") { nextStartedActivity()?.also { next = it } != null } }
            .onFailure { println("note: ${it.message}") }
        return next
    }

    private fun dialogOf(activity: Activity): Dialog? =
        (activity as? FragmentActivity)?.supportFragmentManager?.let { showingDialog(it) }

    /** A showing dialog of this fragment manager or of any fragment's children (lists show theirs there). */
    private fun showingDialog(fm: androidx.fragment.app.FragmentManager): Dialog? =
        fm.fragments.firstNotNullOfOrNull { f ->
            (f as? DialogFragment)?.dialog?.takeIf { it.isShowing } ?: showingDialog(f.childFragmentManager)
        }

    private fun find(v: View, text: String): View? = textViews(v).firstOrNull { it.text.toString() == text }

    private fun show(activity: Activity, outDir: File, name: String) {
        println("---- window: ${activity.javaClass.simpleName} ----")
        dump(activity.window.decorView, 0)
        val shot = render(activity.window.decorView)
        val dialog = dialogOf(activity)
        if (dialog != null) {
            println("---- dialog window ----")
            dump(dialog.window!!.decorView, 0)
        }
        val file = File(outDir, "$name.png")
        write(if (dialog != null) withDialog(shot, dialog) else shot, file)
        println("png: $file (${shot.width}x${shot.height})")
    }

    private fun dump(v: View, depth: Int) {
        // Invisible and gone views are skipped along with their whole subtrees.
        if (v.visibility != View.VISIBLE) return
        // The resource name is looked up only for views with an id; if the lookup fails, nothing
        // is printed for the id.
        val id = if (v.id != View.NO_ID) runCatching { " @" + v.resources.getResourceEntryName(v.id) }.getOrDefault("") else ""
        val text = (v as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " \"$it\"" } ?: ""
        println("${"  ".repeat(depth)}${v.javaClass.simpleName}$id$text")
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), depth + 1)
    }

    private fun render(v: View): Bitmap {
        // A view that was never laid out has zero size; the 1x1 floor keeps createBitmap from
        // throwing.
        val bmp = Bitmap.createBitmap(v.width.coerceAtLeast(1), v.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        v.draw(Canvas(bmp))
        return bmp
    }

    private fun withDialog(base: Bitmap, dialog: Dialog): Bitmap {
        // A mutable copy, so the screenshot itself stays unchanged.
        val out = base.copy(Bitmap.Config.ARGB_8888, true)
        val c = Canvas(out)
        // Black at alpha 120 of 255 dims the screen behind the dialog.
        c.drawColor(Color.argb(120, 0, 0, 0))
        val d = render(dialog.window!!.decorView)
        // Centred: a 600x400 dialog on the 720x1280 xhdpi screen is drawn at (60, 440).
        c.drawBitmap(d, ((out.width - d.width) / 2).toFloat(), ((out.height - d.height) / 2).toFloat(), null)
        return out
    }

    /**
     * PNG is lossless, so Android ignores the quality value of 100.
     */
    private fun write(bmp: Bitmap, f: File) = FileOutputStream(f).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
}
