/*
 * Requests a set of runtime permissions for one FragmentActivity through the AndroidX Activity
 * Result API and routes each permission's answer to a granted or a denied callback. Call
 * register() first, because requestPermissions() launches through the launcher it creates; before
 * that, a request silently does nothing. permissions must be assigned before requesting, or
 * reading the lateinit field throws. The companion keeps one persisted flag in private
 * SharedPreferences, opened lazily from the app instance on first access.
 */
package com.welsatec.fz.pay

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import com.welsatec.fz.FzApp

class PermissionScope(val activity: FragmentActivity) {
    lateinit var permissions: Array<String>
    var onGranted: ((String) -> Unit)? = null
    var onDenied: ((String) -> Unit)? = null
    var launcher: ActivityResultLauncher<Array<String>>? = null

    companion object {
        private const val TAG = "PermissionScope"
        private const val PREFS_NAME = "permissionscope"
        
        private val prefsLazy = lazy { 
            FzApp.instance.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE) 
        }
        
        private inline val sharedPrefs: SharedPreferences get() = prefsLazy.value

        /** 是否已申请过 */
        var isAlreadyRequested: Boolean
            get() = sharedPrefs.getBoolean("alreadyRequestPermission", false)
            set(value) {
                sharedPrefs.edit()
                    .putBoolean("alreadyRequestPermission", value)
                    .apply()
            }
    }

    /**
     * 监听授权通过状态
     */
    fun listenOnGranted(block: (String) -> Unit) {
        onGranted = block
    }

    /**
     * 监听拒绝权限状态
     */
    fun listenOnDenied(block: (String) -> Unit) {
        onDenied = block
    }

    /**
     * 申请权限
     */
    fun requestPermissions() {
        launcher?.launch(permissions)
        Log.v(TAG, "发起申请 - launch")
    }

    /**
     * 注册权限申请
     */
    fun register() {
        // AndroidX requires this registration before the activity reaches STARTED, so call it
        // during creation; the callback reads onGranted and onDenied only when a result arrives,
        // so listeners set later still apply.
        launcher = this.activity.registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { result ->
            onPermissionResult(this@PermissionScope, result)
        }
        Log.v(TAG, "注册 - registerForActivityResult")
    }

    private fun onPermissionResult(
        requester: PermissionScope,
        result: Map<String, Boolean>
    ) {
        // Each map entry fires one callback, so three permissions with two granted call onGranted
        // twice and onDenied once; an unset listener drops its entries.
        for ((permission, granted) in result) {
            if (granted) {
                requester.onGranted?.invoke(permission)
            } else {
                requester.onDenied?.invoke(permission)
            }
        }
    }
}
