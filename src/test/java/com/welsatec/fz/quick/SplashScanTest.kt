/*
 * Tests the scan that saves installed QQ and WeChat as quick shortcuts in QuickDB when the app
 * starts. Each start runs from the launcher intent through the splash into MainActivity. Every
 * test begins from reset app state with both apps registered as launcher apps, and startToMain can
 * be called again to act as a later start. Three starts are checked: the first saves both apps and
 * clears QuickDB's scan-needed flag, the second must not re-add a shortcut the user removed, and
 * the third drops the shortcut of an app that is no longer installed.
 */
package com.welsatec.fz.quick

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.welsatec.fz.idleUntil
import com.welsatec.fz.installLauncherApp
import com.welsatec.fz.launch
import com.welsatec.fz.nextStartedActivity
import com.welsatec.fz.resetAppState
import com.welsatec.fz.setOwnIcon
import com.welsatec.fz.startServer
import com.welsatec.fz.ui.main.MainActivity
import com.welsatec.fz.ui.permission.UnlockDialog
import com.welsatec.fz.ui.quick.QuickDB
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** PLAN jobs 1 and 14: the splash saves the installed QQ/WeChat once and drops an uninstalled one. */
@RunWith(RobolectricTestRunner::class)
class SplashScanTest {
    private val app = RuntimeEnvironment.getApplication()
    private val qq = "com.tencent.mobileqq"
    private val wechat = "com.tencent.mm"

    @Before
    fun freshInstall() {
        startServer()
        resetAppState()
        setOwnIcon(app)
        installLauncherApp(app, qq, "com.tencent.mobileqq.activity.SplashActivity", "QQ")
        installLauncherApp(app, wechat, "com.tencent.mm.ui.LauncherUI", "微信")
    }

    /**
     * Resetting after each test keeps saved shortcuts and flags from reaching the next test.
     */
    @After
    fun cleanUp() = resetAppState()

    /** Starts from the launcher (agreeing to the consent on the first start) until MainActivity is started. */
    private fun startToMain() {
        // The package's launch intent is the one a launcher sends, so it reaches the splash
        // activity first.
        val splash: Activity = launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!).get()
        idleUntil { true }
        (splash as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<UnlockDialog>()
            .firstOrNull()?.binding?.btnAgree?.performClick()
        // The wait allows up to 20 seconds. Intents that don't start MainActivity are dropped
        // while waiting.
        idleUntil(20_000, "MainActivity") {
            nextStartedActivity()?.component?.className == MainActivity::class.java.name
        }
    }

    /**
     * Package names come back in the order QuickDB returns them, and the assertions depend on that
     * order.
     */
    private fun saved() = QuickDB(app).getQuickItems().map { it.packageName }

    @Test
    fun scanSavesInstalledAppsOnceAndDropsUninstalledOnes() {
        startToMain()
        // QQ is saved before WeChat.
        assertEquals(listOf(qq, wechat), saved())
        assertFalse("scan-needed flag cleared", QuickDB.isScanNeeded())

        // the user removes WeChat: a later start does not scan (and add it) again
        val db = QuickDB(app)
        // single() requires exactly one WeChat shortcut, which is then removed by its id.
        db.removeItem(db.getQuickItems().single { it.packageName == wechat }.id)
        startToMain()
        assertEquals(listOf(qq), saved())

        // QQ is uninstalled before the next start: its shortcut is dropped
        // (Robolectric's removePackage keeps the icon it was given: forget that too, as Android would)
        shadowOf(app.packageManager).removePackage(qq)
        shadowOf(app.packageManager).setApplicationIcon(qq, null)
        startToMain()
        assertEquals(emptyList<String>(), saved())
    }
}
