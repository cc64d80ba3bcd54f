/*
 * Runs the voice tab and its screens against the server that startServer provides, whose request
 * log the tests read back. Each test builds MainActivity or a detail or collection screen with
 * Robolectric. It then polls with waitUntil while the main looper runs, because list pages,
 * collects and reports arrive asynchronously. The tests cover category lists, paging with a failed
 * request and a short last page, collecting and uncollecting, member and guest taps on a card, and
 * reporting a use from the detail screen. setUp resets the stored token, so login state comes only
 * from the helpers each test calls.
 */
package com.welsatec.fz.voice

import android.content.Intent
import android.media.MediaPlayer
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.welsatec.fz.R
import com.welsatec.fz.config.FzPref
import com.welsatec.fz.http.api.PicRepo
import com.welsatec.fz.http.bean.SourceListResult
import com.welsatec.fz.pay.VipInterceptDialog
import com.welsatec.fz.ui.common.SourceListFragment
import com.welsatec.fz.ui.main.MainActivity
import com.welsatec.fz.ui.main.TabMainVoiceFragment
import com.welsatec.fz.ui.me.CollectManageActivity
import com.welsatec.fz.ui.voice.VoiceDetailActivity
import com.welsatec.fz.startServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource

/** Issue 4: voice tab, voice-pack lists, detail and collections, against the replacement server. */
@RunWith(RobolectricTestRunner::class)
class VoicePacksTest {

    /**
     * A getter, so each use calls startServer again.
     */
    private val server get() = startServer()
    /**
     * Request path of the voice-pack list pages, used to pick their requests out of the server
     * log.
     */
    private val packPath = "newWallper/v2/getNewWallPapersByPage"

    @Before
    fun setUp() {
        server // started before the first request of the app's clients
        FzPref.token = ""
    }

    private fun voiceTab(): Pair<MainActivity, TabMainVoiceFragment> {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The voice tab is the fragment tagged tab_0.
        val tab = activity.supportFragmentManager.findFragmentByTag("tab_0") as TabMainVoiceFragment
        return activity to tab
    }

    /** The list of category [cateId] once its first page is shown. */
    private fun list(tab: TabMainVoiceFragment, cateId: String): RecyclerView {
        // Safe calls give 0 until the category's fragment exists, has a view and its list holds
        // items.
        waitUntil("list of category $cateId") {
            (tab.childFragmentManager.findFragmentByTag("cate_$cateId")?.view?.requireViewById<RecyclerView>(R.id.rv)?.count() ?: 0) > 0
        }
        return tab.childFragmentManager.findFragmentByTag("cate_$cateId")!!.requireView().requireViewById(R.id.rv)
    }

    private fun categoryTab(tab: TabMainVoiceFragment, text: String): TextView {
        // Assumes every child of the category row is a TextView; first throws if no tab shows the
        // text.
        val row = tab.requireView().requireViewById<android.view.ViewGroup>(R.id.layoutCategory)
        return (0 until row.childCount).map { row.getChildAt(it) as TextView }.first { it.text == text }
    }

    @Test
    fun categoriesLoadIntoLists() {
        val (_, tab) = voiceTab()
        waitUntil("categories") { tab.requireView().requireViewById<android.view.ViewGroup>(R.id.layoutCategory).childCount == 3 }
        // 热门 (id 1) is shown first: a full page of its 12 packs
        val hot = list(tab, "1")
        // Ten rows means one page holds ten packs, which leaves two of the twelve for page 2.
        assertEquals(10, hot.count())
        assertEquals("萝莉音打招呼", card(hot, 0).requireViewById<TextView>(R.id.tvTitle).text.toString())
        // 搞笑 (id 2) gets its own list with its own 6 packs
        categoryTab(tab, "搞笑").performClick()
        val funny = list(tab, "2")
        assertEquals(6, funny.count())
        // Switching categories hides the previous list fragment instead of removing it.
        assertTrue(tab.childFragmentManager.findFragmentByTag("cate_1")!!.isHidden)
    }

    @Test
    fun pagingStopsOnShortPage() {
        val (_, tab) = voiceTab()
        val hot = list(tab, "1")
        val refresh = tab.childFragmentManager.findFragmentByTag("cate_1")!!.requireView() as SmartRefreshLayout
        // Counts earlier requests for category 1 so the check below sees only the load-more calls.
        val before = server.requests(packPath).count { it.params["cateId"] == "1" }
        // a failed load-more asks for the same page again
        server.failNext(packPath)
        assertTrue(refresh.autoLoadMore())
        // After the failure the layout returns to idle, so a second load-more can start.
        waitUntil("failed load-more finished") { refresh.state == RefreshState.None }
        assertTrue(refresh.autoLoadMore())
        waitUntil("page 2") { hot.count() == 12 }
        // page 2 had 2 of 10: paging has ended, a further load-more asks nothing
        waitUntil("load-more finished") { refresh.state == RefreshState.None }
        // autoLoadMore now refuses to start, since no more data is expected.
        assertFalse(refresh.autoLoadMore())
        // A second of looper time lets any stray request reach the log.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        val pages = server.requests(packPath).filter { it.params["cateId"] == "1" }.drop(before).map { it.params["currentPage"] }
        // Both load-more calls asked for page 2, so the failed page was not counted as loaded.
        assertEquals(listOf("2", "2"), pages)
        assertEquals(12, hot.count())
    }

    @Test
    fun collectThenCollectionShowsIt() {
        loginGuest()
        val (_, tab) = voiceTab()
        val hot = list(tab, "1")
        val first = card(hot, 0)
        val title = first.requireViewById<TextView>(R.id.tvTitle).text.toString()
        heart(first).performClick()
        waitUntil("collect toast") { ShadowToast.getTextOfLatestToast() == "收藏成功" }

        val collection = Robolectric.buildActivity(CollectManageActivity::class.java).setup()
        val rv = collection.get().requireViewById<RecyclerView>(R.id.rv)
        waitUntil("collection page") { rv.count() == 1 }
        assertEquals(title, card(rv, 0).requireViewById<TextView>(R.id.tvTitle).text.toString())

        // uncollect there: gone after a refresh, and the empty view shows
        heart(card(rv, 0)).performClick()
        waitUntil("uncollect toast") { ShadowToast.getTextOfLatestToast() == "取消收藏" }
        // Pausing and resuming makes the collection screen reload its list.
        collection.pause().resume()
        waitUntil("collection emptied") { rv.count() == 0 }
        assertEquals(View.VISIBLE, collection.get().requireViewById<View>(R.id.fEmpty).visibility)
    }

    @Test
    fun memberTapOpensDetail() {
        // With the general switch stored and membership bought, a tap opens the detail screen and
        // carries the pack as the data extra.
        fetchGeneralSwitch()
        becomeMember()
        val (_, tab) = voiceTab()
        val hot = list(tab, "1")
        card(hot, 1).performClick()
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(VoiceDetailActivity::class.java.name, next.component!!.className)
        assertEquals("102", (next.getSerializableExtra("data") as SourceListResult).id)
    }

    @Test
    fun guestTapShowsVipDialog() {
        fetchGeneralSwitch()
        loginGuest()
        val (_, tab) = voiceTab()
        val hot = list(tab, "1")
        card(hot, 0).performClick()
        val fragment = tab.childFragmentManager.findFragmentByTag("cate_1") as SourceListFragment
        waitUntil("VIP dialog") {
            (fragment.childFragmentManager.findFragmentByTag("vip_intercept") as? VipInterceptDialog)?.dialog?.isShowing == true
        }
        // Null means the guest's tap started no activity.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    @Test
    fun useOnDetailReportsUse() {
        loginGuest()
        // Takes the first pack of the category 2 list, fetched straight from the repository.
        val pack = PicRepo.getSourceList("2", 18, 1, 10, 0).await("packs").result!!.first()
        val uses = pack.useNum
        // Registers the pack's audio URL with ShadowMediaPlayer as a 60 s clip with no preparation
        // delay; ShadowMediaPlayer rejects a data source it has no info for.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(pack.detailUrl), ShadowMediaPlayer.MediaInfo(60_000, 0))
        val intent = Intent(RuntimeEnvironment.getApplication(), VoiceDetailActivity::class.java).putExtra("data", pack)
        val activity = Robolectric.buildActivity(VoiceDetailActivity::class.java, intent).setup().get()
        val useCount = activity.requireViewById<TextView>(R.id.tvUseCount)
        assertEquals("${uses}次使用", useCount.text.toString())
        // Counts earlier use reports so that exactly one new one can be asserted.
        val before = server.requests("newWallper/wallUseExport").size

        activity.requireViewById<View>(R.id.btnUse).performClick()
        waitUntil("use count") { useCount.text.toString() == "${uses + 1}次使用" }
        val report = server.requests("newWallper/wallUseExport").drop(before).single()
        assertEquals(pack.id, report.params["wallId"])
        assertEquals("2", report.params["cateId"])
        // the pack's audio plays
        val player = VoiceDetailActivity::class.java.getDeclaredField("player").apply { isAccessible = true }.get(activity) as MediaPlayer
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).state)
        assertNotEquals("播放失败", ShadowToast.getTextOfLatestToast())
    }
}
