/*
 * Composes a network Observable so its subscription work runs on the IO scheduler and its items
 * arrive on the Android main thread, keeping only items that pass UserFilter.filter.
 */
package com.welsatec.fz.http

import com.welsatec.fz.http.bean.BaseBean
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class UserThreadTransformer<T : BaseBean> : ObservableTransformer<T, T> {
    override fun apply(upstream: Observable<T>): ObservableSource<T> {
        // The filter comes after observeOn, so its check runs on the main thread.
        return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).filter(UserFilter.filter)
    }
}
