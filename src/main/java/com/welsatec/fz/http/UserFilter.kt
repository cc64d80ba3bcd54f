/*
 * RxJava predicate that notifies the app and drops responses with error codes 807, 802 or 803,
 * passing all others downstream.
 */
package com.welsatec.fz.http

import com.welsatec.fz.FzApp
import com.welsatec.fz.http.bean.BaseBean
import io.reactivex.functions.Predicate

object UserFilter {
    val filter = Predicate<BaseBean> { t ->
        when (t.errorCode) {
            807 -> FzApp.getInstance().onAccountError()
            802, 803 -> FzApp.getInstance().onLoginError()
            else -> return@Predicate true
        }
        return@Predicate false
    }
}
