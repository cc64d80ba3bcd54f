/*
 * Shared helpers for the Robolectric tests: polling the main looper, taking and launching started
 * activities, collecting TextViews, holding the single StubServer, and clearing statics the app
 * keeps between tests. Tests call startServer before launching anything, so the host property is
 * already set when the app builds its clients. They call resetAppState around each test, so cached
 * preferences and singletons tied to an earlier Application don't leak into the next test.
 */
package com.welsatec.fz

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import com.welsatec.fz.http.ServerHost
import server.StubServer

/** Runs the main looper until [cond] holds (background threads post their results to it). */
fun idleUntil(timeoutMs: Long = 10_000, what: String = "condition", cond: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        // Idles before checking, so a condition that is always true means exactly one idle pass.
        shadowOf(Looper.getMainLooper()).idle()
        if (cond()) return
        // Checked after cond, so even a timeout of 0 evaluates the condition once.
        check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
        // The 20 ms pause gives background threads time to post before the next idle pass.
        Thread.sleep(20)
    }
}

/** The next activity the app started, taken from the application's start queue. */
fun nextStartedActivity(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

/** Starts the activity an intent names, as the system would. */
@Suppress("UNCHECKED_CAST")
fun launch(intent: Intent): ActivityController<Activity> =
    Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()

/** Every TextView under [v]. */
fun textViews(v: View): List<TextView> = when (v) {
    is TextView -> listOf(v)
    is ViewGroup -> (0 until v.childCount).flatMap { textViews(v.getChildAt(it)) }
    else -> emptyList()
}

/**
 * The replacement server, one per test JVM class loader: the app's Repos build their clients once
 * (lazily), so every test of a run talks to the same server, pointed at by the host setting.
 */
object TestServer {
    /**
     * Kotlin's lazy is synchronized by default, so the server starts once per class loader, and
     * the property is set before any client reads it.
     */
    val server: StubServer by lazy {
        StubServer.start().also { System.setProperty(ServerHost.PROPERTY, it.baseUrl()) }
    }
}

/** Starts (or reuses) the replacement server and points the app at it. */
fun startServer(): StubServer = TestServer.server

/**
 * The app's preference holders keep the SharedPreferences of the first Application they saw
 * (lazily, in statics), and Robolectric makes a new Application for every test: clear those
 * held copies so each test starts as a fresh install.
 */
fun resetAppState() {
    for (cls in listOf("com.welsatec.fz.config.FzPref", "com.welsatec.fz.config.PermissionPref",
        "com.welsatec.fz.pay.PermissionScope", "com.welsatec.fz.http.MaoRepoKt")) {
        // Classes that are not in the build are skipped.
        val c = runCatching { Class.forName(cls) }.getOrNull() ?: continue
        for (f in c.declaredFields) {
            if (!java.lang.reflect.Modifier.isStatic(f.modifiers)) continue
            f.isAccessible = true
            val v = f.get(null)
            // Only a SharedPreferences that is held is cleared, either directly or inside an
            // initialised Lazy; an uninitialised Lazy is left alone so it isn't created here.
            val prefs = when (v) {
                is android.content.SharedPreferences -> v
                is Lazy<*> -> if (v.isInitialized()) v.value as? android.content.SharedPreferences else null
                else -> null
            }
            // commit writes synchronously, so the next test reads empty preferences.
            prefs?.edit()?.clear()?.commit()
        }
    }
    // LocalBroadcastManager keeps the first Application's instance, and with it receivers of
    // activities that earlier tests left behind
    androidx.localbroadcastmanager.content.LocalBroadcastManager::class.java.getDeclaredField("mInstance")
        .apply { isAccessible = true }.set(null, null)
    // the union id and the channel read from the preferences are cached too
    app.util.DeviceParamUtils::class.java.getDeclaredField("deviceIdCache").apply { isAccessible = true }.set(null, null)
    app.util.DeviceParamUtils::class.java.getDeclaredField("channel").apply { isAccessible = true }.set(null, "")
}

/** A phone number no earlier test has used (each phone number is one user on the server). */
fun randomPhone() = "138" + kotlin.random.Random.nextInt(10_000_000, 99_999_999)
