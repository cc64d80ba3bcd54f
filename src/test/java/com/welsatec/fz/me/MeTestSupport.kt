/*
 * Helpers that put a user in place by calling the app's repositories directly instead of going
 * through screens. await subscribes to an RxJava Observable and runs the main looper until the
 * request completes or fails. The sign-in helpers chain await calls: get a token (by guest login,
 * or by phone login with the SMS code read from the server), store it in FzPref, fetch the user
 * info, and wait until UserHolder holds that same user. Each helper calls startServer first, so
 * they don't depend on being called in a set order.
 */
package com.welsatec.fz.me

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.welsatec.fz.config.FzPref
import com.welsatec.fz.http.PayRepo
import com.welsatec.fz.http.UserRepo
import com.welsatec.fz.http.bean.UserInfoResult
import com.welsatec.fz.idleUntil
import com.welsatec.fz.randomPhone
import com.welsatec.fz.startServer
import com.welsatec.fz.pay.UserHolder
import com.welsatec.fz.ui.main.TabMainMeFragment
import io.reactivex.Observable
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric

/** Waits for the request's answer (delivered on the main looper); null when the client dropped it. */
fun <T : Any> await(request: Observable<T>): T? {
    var value: T? = null
    var error: Throwable? = null
    var done = false
    // An error and a completion both set done. A completion with no onNext leaves value null,
    // which callers using !! turn into a failure.
    request.subscribe({ value = it }, { error = it; done = true }, { done = true })
    idleUntil(what = "the server's answer") { done }
    // The error is rethrown on the test thread, so the test fails with the request's own
    // exception.
    error?.let { throw it }
    return value
}

/** Stores the token as the app does after a login and waits until UserHolder holds that user. */
fun signIn(token: String): UserInfoResult {
    startServer()
    FzPref.token = token
    // The user is fetched here so the test knows which user to expect; refreshUser then makes
    // UserHolder fetch it itself.
    val info = await(UserRepo.getUserInfo())!!.result!!
    UserHolder.refreshUser()
    // The comparison uses UserInfoResult's equals, so the whole record has to match, not just the
    // id.
    idleUntil(what = "user ${info.id} in UserHolder") { UserHolder.userInfo == info }
    return info
}

fun signInGuest(): UserInfoResult {
    startServer()
    // The stored token is cleared first, so the guest login runs with no earlier user's token in
    // place.
    FzPref.token = ""
    return signIn(await(UserRepo.login("", "", "", 0))!!.result!!)
}


/** A phone login: the SMS code is read from the server, as the user reads it from the message. */
fun phoneToken(phone: String): String {
    val server = startServer()
    // The answer is awaited only so that the server has stored the code before lastSmsCode reads
    // it.
    await(UserRepo.getVerCode(phone, 1))
    val code = server.lastSmsCode(phone)!!
    return await(UserRepo.login(phone, code, "", 1))!!.result!!
}

fun signInByPhone(phone: String = randomPhone()): UserInfoResult = signIn(phoneToken(phone))

/** Phone login, an order for the 12-month product, paid by the test's own call to the server. */
fun signInMember(phone: String = randomPhone()): UserInfoResult {
    val server = startServer()
    val token = phoneToken(phone)
    // The token is stored before the order request, so the order is placed while this user is
    // signed in.
    FzPref.token = token
    await(PayRepo.pay(3, 13, FzPref.reportInfoUnionId, "ALIPAY"))
    // lastOrderId is the order just placed by the pay call above.
    assertTrue(server.markOrderPaid(server.lastOrderId()))
    return signIn(token)
}

/** The Me tab in a plain host activity. */
fun showMeTab(): TabMainMeFragment {
    val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    val fragment = TabMainMeFragment()
    // commitNow adds the fragment synchronously, and the wait that follows covers its view
    // becoming available.
    activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    idleUntil { fragment.view != null }
    return fragment
}

fun View.text(id: Int): String = requireViewById<TextView>(id).text.toString()

fun RecyclerView.row(position: Int): View {
    // The row may not be bound yet after an adapter change, so the test waits for its view holder.
    idleUntil(what = "row $position") { findViewHolderForAdapterPosition(position) != null }
    return findViewHolderForAdapterPosition(position)!!.itemView
}
