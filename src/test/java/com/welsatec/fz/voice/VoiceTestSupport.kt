/*
 * Helpers the voice tests use to reach app states the way the splash does and to wait for
 * asynchronous results. waitUntil drives the main looper until a condition holds, and await builds
 * on it to turn an Rx call into a value. loginGuest stores a guest token and refreshes the user.
 * becomeMember builds on loginGuest by ordering a product and having the server mark the order
 * paid. The list helpers find laid-out cards and their collect buttons.
 */
package com.welsatec.fz.voice

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.welsatec.fz.R
import com.welsatec.fz.config.AppConstants
import com.welsatec.fz.config.FzPref
import com.welsatec.fz.http.PayRepo
import com.welsatec.fz.http.UserRepo
import com.welsatec.fz.http.isSwitchOpen
import com.welsatec.fz.pay.UserHolder
import io.reactivex.Observable
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import com.welsatec.fz.startServer
import java.time.Duration

/** Runs the main looper (its clock too, for animations) until [cond] holds. */
fun waitUntil(what: String, timeoutMs: Long = 10_000, cond: () -> Boolean) {
    // The deadline is in wall-clock time. Each round advances the looper 50 ms of fake time, which
    // runs due animations and posted results, then sleeps 20 ms of real time so network threads
    // progress.
    val end = System.currentTimeMillis() + timeoutMs
    while (!cond()) {
        check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(20)
    }
}

/** The first item of an Rx call that delivers on the main thread. */
fun <T : Any> Observable<T>.await(what: String): T {
    var value: T? = null
    var error: Throwable? = null
    // The callbacks land on the main looper, which waitUntil runs.
    subscribe({ value = it }, { error = it })
    waitUntil(what) { value != null || error != null }
    // A failure is rethrown on the test thread in place of a value.
    error?.let { throw it }
    return value!!
}

/** The switches as the splash fetches and stores them (the server's general switch is on). */
fun fetchGeneralSwitch() {
    // isSwitchOpen suspends, so runBlocking waits for it.
    assertEquals(true, runBlocking { isSwitchOpen(AppConstants.generalSwitch) })
}

/** Guest login as the splash does it: token stored, user refreshed (no membership). */
fun loginGuest() {
    FzPref.token = UserRepo.login(loginType = 0).await("guest login").result!!
    UserHolder.refreshUser()
    // Waits until user info is loaded and shows no membership privilege.
    waitUntil("guest user") { UserHolder.userInfo != null && !UserHolder.hasMemberPrivilege() }
}

/** A guest buys the first product; the test itself marks the order paid on the server. */
fun becomeMember() {
    loginGuest()
    val product = PayRepo.getProducts("1", "").await("products").data!!.first()
    val order = PayRepo.pay(product.productId, product.orderTypeId, "", "WECHAT").await("order").data!!
    // check fails the test if the server cannot mark the order paid.
    check(startServer().markOrderPaid(order.orderId))
    UserHolder.refreshUser()
    waitUntil("membership") { UserHolder.hasMemberPrivilege() }
}

/** The card view of list position [pos] (laid out). */
fun card(list: RecyclerView, pos: Int): View {
    // The view holder exists only once the list has laid out that position.
    waitUntil("card $pos laid out") { list.findViewHolderForAdapterPosition(pos) != null }
    return list.findViewHolderForAdapterPosition(pos)!!.itemView
}

/**
 * 0 while the list has no adapter.
 */
fun RecyclerView.count() = adapter?.itemCount ?: 0

fun heart(card: View): View = card.requireViewById(R.id.btnCollect)
