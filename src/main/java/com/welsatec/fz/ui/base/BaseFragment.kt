/*
 * Gives fragments shared helpers that rely on the host: the context captured in onAttach, toasts,
 * the BaseActivity loading dialog, a permission check, and a CompositeDisposable that ties request
 * lifetimes to the fragment.
 */
package com.welsatec.fz.ui.base

import android.content.Context
import android.content.pm.PackageManager
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Fragment counterpart of BaseActivity: host context, log tag, toasts, the host's loading dialog,
 * permission check and requests disposed with the fragment.
 */
abstract class BaseFragment : Fragment() {

    lateinit var mContext: Context

    /**
     * Disposed in onDestroy. After that, anything added to it is disposed at once.
     */
    private val reqContainer = CompositeDisposable()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    fun hostContext(): Context = mContext

    fun ctx(): Context = mContext

    fun logTag(): String = "fz_${javaClass.simpleName}"

    fun showToast(msg: String?) {
        // A null message shows nothing.
        msg?.let { Toast.makeText(mContext, it, Toast.LENGTH_SHORT).show() }
    }

    fun toast(msg: String?) = showToast(msg)

    /**
     * Does nothing when the host is not a BaseActivity.
     */
    fun showLoading(message: String? = null) {
        (activity as? BaseActivity)?.showLoading(message = message)
    }

    fun hideLoading() {
        (activity as? BaseActivity)?.dismissLoading()
    }

    fun hasPermission(permission: String): Boolean =
        ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED

    /**
     * The block runs immediately; only the Disposable it returns is tracked.
     */
    fun addDisposable(block: () -> Disposable) {
        reqContainer.add(block())
    }

    override fun onDestroy() {
        super.onDestroy()
        reqContainer.dispose()
    }
}
