/*
 * Checks that the help list and the two web screens load the expected URL and take their title
 * from the page. A help row starts WebActivity with a url extra. The test launches that same
 * intent, then plays the WebView's chrome client by calling onReceivedTitle, since Robolectric's
 * WebView loads nothing. ExternalWebActivity puts its WebView into a container. Both web
 * activities must show the same toast when the url extra is missing or empty.
 */
package com.welsatec.fz.me

import android.content.Intent
import android.webkit.WebView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.welsatec.fz.R
import com.welsatec.fz.launch
import com.welsatec.fz.nextStartedActivity
import com.welsatec.fz.ui.me.ExternalWebActivity
import com.welsatec.fz.ui.me.HelpActivity
import com.welsatec.fz.ui.me.WebActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HelpAndWebTest {

    @Test
    fun helpRowOpensWebActivityWithItsUrl() {
        val help = Robolectric.buildActivity(HelpActivity::class.java).setup().get()
        val list = help.requireViewById<RecyclerView>(R.id.helpList)
        assertEquals(11, list.adapter!!.itemCount)
        // Intents started earlier are drained, so nextStartedActivity below returns the one from
        // this click.
        while (nextStartedActivity() != null) Unit
        list.row(1).performClick()
        val intent = nextStartedActivity()!!
        val url = "https://docs.example/statics/magicsounder/fangzhou/huaweixuanfu.html"
        assertEquals(WebActivity::class.java.name, intent.component!!.className)
        assertEquals(url, intent.getStringExtra("url"))

        val web = launch(intent).get()
        val view = web.requireViewById<WebView>(R.id.webView)
        // lastLoadedUrl records what was passed to loadUrl, which shows that the activity loaded
        // the extra it was given.
        assertEquals(url, shadowOf(view).lastLoadedUrl)
        // Calling the chrome client directly tests the activity's wiring from the received title
        // to titleText.
        shadowOf(view).webChromeClient!!.onReceivedTitle(view, "华为悬浮窗")
        assertEquals("华为悬浮窗", web.window.decorView.text(R.id.titleText))
    }

    @Test
    fun externalWebLoadsItsUrlAndEmptyUrlsGiveTheToast() {
        val url = "http://127.0.0.1/pages/service.html"
        val app = RuntimeEnvironment.getApplication()
        val ext = Robolectric.buildActivity(
            ExternalWebActivity::class.java,
            Intent(app, ExternalWebActivity::class.java).putExtra("url", url)
        ).setup().get()
        // The WebView is taken as the container's first child; the cast fails if anything else is
        // at index 0.
        val view = ext.requireViewById<LinearLayout>(R.id.container).getChildAt(0) as WebView
        assertEquals(url, shadowOf(view).lastLoadedUrl)
        shadowOf(view).webChromeClient!!.onReceivedTitle(view, "在线客服")
        assertEquals("在线客服", ext.window.decorView.text(R.id.tvTitle))

        // Started without any url extra, which is the missing-extra case.
        Robolectric.buildActivity(ExternalWebActivity::class.java).setup()
        assertEquals("url 地址有误", ShadowToast.getTextOfLatestToast())
        // reset clears the toast record, so the next assertion can't pass on the previous toast.
        ShadowToast.reset()
        // An empty url extra must give the same toast as a missing one.
        Robolectric.buildActivity(WebActivity::class.java, Intent(app, WebActivity::class.java).putExtra("url", "")).setup()
        assertEquals("url 地址有误", ShadowToast.getTextOfLatestToast())
    }
}
