/*
 * Tests the first and later starts of the app from its launcher under Robolectric, against the
 * StubServer that all test classes share. Each test starts and ends with resetAppState, so it sees
 * a fresh install. startFromLauncher launches whatever activity the manifest lists as launcher,
 * and consentDialog finds the UnlockDialog on it. agreeAndReachMain agrees, waits for the splash
 * to start MainActivity, and launches it by hand. Other tests check the two HTTP interceptors
 * against the server, the refetching of ad configs with a broken cache, declining consent, and the
 * general switch hiding the Me tab.
 */
package com.welsatec.fz

import android.app.Activity
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.welsatec.fz.config.AppEnterConfig
import com.welsatec.fz.config.FzPref
import com.welsatec.fz.config.SwitchConfig
import com.welsatec.fz.ui.SplashActivity
import com.welsatec.fz.ui.main.MainActivity
import com.welsatec.fz.ui.main.TabMainRecordFragment
import com.welsatec.fz.ui.main.TabMainVoiceFragment
import com.welsatec.fz.ui.permission.UnlockDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import com.welsatec.fz.http.adCodeToAdConfig
import com.welsatec.fz.http.interceptor.AddParamsInterceptor
import com.welsatec.fz.http.interceptor.EncryInterceptor
import com.welsatec.fz.http.maoPrefs
import com.welsatec.fz.http.toLifecycleAdConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okio.Buffer

/** Jobs 1 and 2: the start from the launcher, consent, background setup, then the main tabs. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    /**
     * Every test class in the JVM gets this same server, so requests from earlier tests are still
     * in its log; the counts below therefore filter by union id or ad code.
     */
    private val server = startServer()

    @Before
    fun freshInstall() = resetAppState()

    /** The other suites' guests are new devices: leave no union id or token behind. */
    @After
    fun cleanUp() = resetAppState()

    private fun startFromLauncher(): Activity {
        val app = RuntimeEnvironment.getApplication()
        // Follows the manifest's launcher entry, so the test starts whatever activity is declared
        // there.
        val activity = launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!).get()
        idleUntil { true }
        return activity
    }

    private fun consentDialog(activity: Activity): UnlockDialog? =
        (activity as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<UnlockDialog>().firstOrNull()

    private fun agreeAndReachMain(): MainActivity {
        val splash = startFromLauncher()
        // Agreeing starts the background setup; the main looper is polled for up to twenty seconds
        // until an activity is started.
        consentDialog(splash)!!.binding.btnAgree.performClick()
        var next: android.content.Intent? = null
        idleUntil(20_000, "MainActivity") { nextStartedActivity()?.also { next = it } != null }
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
        assertTrue(splash.isFinishing)
        // Robolectric only records the started intent, so the test launches MainActivity from it
        // itself.
        return launch(next!!).get() as MainActivity
    }

    @Test
    fun firstStartShowsConsentDialog() {
        val splash = startFromLauncher()
        assertTrue(splash is SplashActivity)
        // The application Robolectric built must be the very instance FzApp keeps.
        assertTrue(FzApp.getInstance() === RuntimeEnvironment.getApplication())
        val dialog = consentDialog(splash)
        assertNotNull(dialog)
        assertTrue(dialog!!.dialog!!.isShowing)
        assertTrue(dialog.binding.tvPrivacy.text.contains("《隐私协议》"))
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    fun agreeRunsSetupThenSecondStartSkipsConsent() {
        val main = agreeAndReachMain()
        // Read back after agreeing, so the second start can be checked against these values.
        val token = FzPref.token
        val unionId = FzPref.reportInfoUnionId
        val installDate = FzPref.installDate
        assertTrue(token.isNotEmpty())
        assertTrue(unionId.isNotEmpty())
        assertNotNull("device report sent", server.deviceReport(unionId))
        assertEquals(1, SwitchConfig.generalSwitch)
        // The setup must have loaded a rate other than -1f.
        assertTrue(AppEnterConfig.getRandomRate() != -1f)
        assertNotNull(FzApp.getInstance().homePop())
        // voice tab by default, the me tab shown while the general switch is on, record tab hidden
        assertTrue(main.supportFragmentManager.findFragmentByTag("tab_0") is TabMainVoiceFragment)
        assertEquals(View.VISIBLE, main.requireViewById<View>(R.id.btnTab2).visibility)
        assertEquals(View.GONE, main.requireViewById<View>(R.id.btnTab1).visibility)
        main.setTab("tab_1")
        idleUntil { true }
        val record = main.supportFragmentManager.findFragmentByTag("tab_1")
        assertTrue(record is TabMainRecordFragment && record.isVisible)
        // on a 360x640dp screen the record controls sit whole above the tab bar
        fun View.screenTop() = IntArray(2).also { getLocationOnScreen(it) }[1]
        for (id in listOf(R.id.btnStartRecord, R.id.btnRecordManage)) {
            val v = main.requireViewById<View>(id)
            // Each control must have a height, and its bottom must not pass the top of tabBar.
            assertTrue(v.height > 0 && v.screenTop() + v.height <= main.requireViewById<View>(R.id.tabBar).screenTop())
        }
        // recreated (e.g. on rotation) while on the record tab: the restored record tab is hidden again
        val recreated = launch(main.intent).also { (it.get() as MainActivity).setTab("tab_1"); idleUntil { true } }.recreate().get() as MainActivity
        idleUntil { true }
        assertTrue(recreated.supportFragmentManager.findFragmentByTag("tab_1")!!.isHidden)
        assertTrue(recreated.supportFragmentManager.findFragmentByTag("tab_0")!!.isVisible)

        // A second start in the same test: consent is already stored, so no dialog appears and the
        // splash moves on by itself.
        val second = startFromLauncher()
        assertNull(consentDialog(second))
        idleUntil(20_000, "MainActivity") { nextStartedActivity() != null }
        assertEquals(token, FzPref.token)
        assertEquals(unionId, FzPref.reportInfoUnionId)
        assertEquals(installDate, FzPref.installDate)
        // Across both starts, the server saw exactly one device report for this union id.
        assertEquals("device report sent once", 1, server.requests("device/system").count { it.params["unionId"] == unionId })
    }

    /** The app's two interceptors on plain posts, as every service stacks them. */
    @Test
    fun postsGoOutWholeAndUnlogged() {
        // Set before the client is built, so AddParamsInterceptor sends it as the channel
        // parameter.
        FzPref.channel = "huawei" // saved by an earlier start; this APK has no Walle channel
        val sent = mutableListOf<Request>()
        // OkHttp runs application interceptors in the order they are added, so the recording one
        // sees the request after the parameters are added and before EncryInterceptor changes it;
        // sent therefore holds the plain request.
        val client = OkHttpClient.Builder().addInterceptor(AddParamsInterceptor())
            .addInterceptor { sent += it.request(); it.proceed(it.request()) }.addInterceptor(EncryInterceptor()).build()
        fun post(path: String, type: String?, body: String) = client.newCall(Request.Builder().url(server.baseUrl() + path)
            .post(RequestBody.create(type?.let { MediaType.parse(it) }, body)).build()).execute().use { it.body()!!.string() }
        val json = "application/json; charset=utf-8"

        // 12345678901234567 is above 2^53, where a double can't hold every integer, so the regexes
        // below check that page and id go out written exactly, not rounded or quoted.
        val answer = post("api/config/getDrainageConfigs?from=start", json, """{"cateId":"137","page":5,"id":12345678901234567,"note":"plain-note"}""")
        assertTrue(answer.contains("service.html"))
        val url = sent.last().url()
        assertEquals("start", url.queryParameter("from"))
        // The added union_id is empty because resetAppState cleared the stored one.
        assertEquals("", url.queryParameter("union_id"))
        val body = Buffer().also { sent.last().body()!!.writeTo(it) }.readUtf8()
        // The body doubles as the failure message, so a failed match shows it.
        assertTrue(body, Regex("\"page\":5[,}]").containsMatchIn(body) && Regex("\"id\":12345678901234567[,}]").containsMatchIn(body))
        assertEquals("huawei", server.requests("api/config/getDrainageConfigs").last().params["channel"])
        // an empty JSON body and a body without a type go out as they are
        post("start/empty", json, "")
        post("start/untyped", null, "name=plain")
        assertEquals("plain", server.requests("start/untyped").single().params["name"])
        assertEquals(1, server.requests("start/empty").size)
        // neither the plain request nor the decrypted answer reaches the log
        val logged = ShadowLog.getLogs().filter { it.tag.contains("Interceptor") }.joinToString { it.msg }
        assertFalse(logged.contains("plain-note") || logged.contains("service.html"))
    }

    /** A fresh ad-config cache that is missing or unreadable is asked for again, not a hang or a crash. */
    @Test
    fun unreadableAdConfigCacheIsFetchedAgain() {
        // gone has a fresh request time but no cached data, while bad has a fresh time with cached
        // text that isn't valid JSON; commit writes before the calls run.
        maoPrefs.edit().putLong("gone_request_time", System.currentTimeMillis())
            .putLong("bad_request_time", System.currentTimeMillis()).putString("bad_cache_data", "{broken").commit()
        val scope = CoroutineScope(Dispatchers.IO)
        runBlocking {
            for (code in listOf("gone", "bad")) {
                // Each fetch must end within ten seconds and yield null, not hang or throw.
                assertNull(withTimeout(10_000) { scope.async { adCodeToAdConfig(code, scope) }.await() })
                toLifecycleAdConfig(code, this) { }
            }
        }
        // Two codes with two calls each make four GetSwitch requests, so every one of the four
        // calls asked the server.
        assertEquals(4, server.requests("AdsSwitch/GetSwitch").count { it.params["adsCode"] in listOf("gone", "bad") })
    }

    @Test
    fun declineEndsTheApp() {
        val splash = startFromLauncher()
        // btnConfirm is the decline button here: the splash finishes and consent stays unrecorded.
        consentDialog(splash)!!.binding.btnConfirm.performClick()
        idleUntil { true }
        assertTrue(splash.isFinishing)
        assertFalse(AppEnterConfig.isPrivacyAgreed())
        assertNull(nextStartedActivity())
    }

    @Test
    fun generalSwitchOffHidesMeTab() {
        // The switch lives in the shared server, so finally restores it for later tests even when
        // an assertion fails.
        server.setSwitch("mh_general_switch", 0)
        try {
            val main = agreeAndReachMain()
            assertEquals(0, SwitchConfig.generalSwitch)
            assertEquals(View.GONE, main.requireViewById<View>(R.id.btnTab2).visibility)
        } finally {
            server.setSwitch("mh_general_switch", 1)
        }
    }
}
