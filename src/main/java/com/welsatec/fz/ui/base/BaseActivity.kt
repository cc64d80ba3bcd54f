/*
 * Gives every screen a shared base: view binding setup, a transparent status bar, optional push
 * start-up, keyboard dismissal on outside taps, a reusable loading dialog, toasts, RxJava
 * subscription cleanup and one-at-a-time runtime permission requests. onCreate registers the
 * permission scope, may finish a duplicate launcher entry, and only then inflates the subclass
 * binding. askPermission stores a single pending permission with its callbacks, which
 * onRequestPermissionsResult consumes and clears; calling it again before the result arrives
 * replaces the earlier request. Subscriptions passed to addDisposable live until onDestroy
 * disposes them together.
 */
package com.welsatec.fz.ui.base

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import com.welsatec.fz.config.AppEnterConfig
import com.welsatec.fz.pay.PermissionScope
import com.welsatec.fz.ui.permission.PermissionRetryDialog
import com.umeng.message.PushAgent
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.launch

abstract class BaseActivity : AppCompatActivity() {


    /**
     * Called once in onCreate, after the launcher check; its root becomes the content view, so
     * subclasses should not call setContentView themselves.
     */
    abstract fun createViewBinding(): ViewBinding
    val logTag = "fz_${javaClass.simpleName}" //log tag
    /**
     * True gives dark status bar icons; false keeps the default light icons. The layout extends
     * under the transparent bar either way.
     */
    open fun isLightStatusBar(): Boolean {
        return true
    }

    val permissionScope by lazy {
        PermissionScope(this)
    }

    private val loading by lazy {
        LoadingDialog()
    }
    private val reqContainer: CompositeDisposable by lazy {
        CompositeDisposable()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before the possible early finish, so registration happens on every creation.
        permissionScope.register()
        // When a launcher tap starts this activity on top of an already running task, finishing
        // returns the user to that task instead of stacking a copy; no binding is created then.
        if (!isTaskRoot) {
            val action = intent.action
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                && action != null
                && action == Intent.ACTION_MAIN
            ) {
                finish()
                return
            }
        }
        val binding = createViewBinding()
        setContentView(binding.root)

        window.decorView.systemUiVisibility =
            if (isLightStatusBar()) View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR else View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.statusBarColor = Color.TRANSPARENT
        if (AppEnterConfig.enableUmeng) {
            PushAgent.getInstance(this).onAppStart()
        }
    }

    /**
     * Bounds are strict, so touching the exact edge counts as outside: a field at left 100 and
     * width 200 treats x = 100 or x = 300 as outside. Non-EditText or null focus always yields
     * false.
     */
    private fun isTouchOutside(v: View?, event: MotionEvent): Boolean {
        // 如果有焦点的View为EditText，触摸事件发生点不在EditText上
        if (v != null && v is EditText) {
            val leftTop = intArrayOf(0, 0)
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop)
            val left = leftTop[0]
            val top = leftTop[1]
            val bottom = top + v.height
            val right = left + v.width
            return !(event.x > left && event.x < right && event.y > top && event.y < bottom)
        }
        return false
    }

    fun hasPermission(permission: String): Boolean {
        return ContextCompat.checkSelfPermission(
            this,
            permission
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Fixed code used to match results; only one request is tracked at a time.
     */
    private val requestCode = 90357
    private var pendingPermission = ""
    private var grantCallback: (() -> Unit)? = null
    private var denyCallback: ((String) -> Unit)? = null
    /**
     * Same shape as denyCallback so it can be passed straight to askPermission; the permission
     * string is ignored.
     */
    val TIP_WRITE_EXTERNAL_STORAGE: (String) -> Unit = { s: String ->
        AlertDialog.Builder(this).setTitle("设置权限")
            .setMessage("为保证功能正常使用，请打开文件存储权限")
            .setPositiveButton("去设置") { _, _ -> launchAppSettings() }
            .setNegativeButton("取消", null)
            .create().show()
        Unit
    }


    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // 在这个方法里实现点击空白地方收起键盘的功能
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v: View? = currentFocus
            if (isTouchOutside(v, ev)) { //如果点击了非EditText控件，则收起键盘
                val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                // v cannot be null here, since isTouchOutside returns false for null.
                imm.hideSoftInputFromWindow(v!!.windowToken, 0)
            }
            // 保证必须要调用super方法
            return super.dispatchTouchEvent(ev)
        }
        // Other actions skip the keyboard check and follow the default order: the window first,
        // then onTouchEvent.
        return if (window.superDispatchTouchEvent(ev)) {
            true
        } else onTouchEvent(ev)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes everything added through addDisposable; anything added afterwards is disposed
        // at once by the container.
        reqContainer.dispose()
    }

    /**
     * The block runs immediately, so the subscription starts at call time.
     */
    fun addDisposable(block: () -> Disposable) {
        reqContainer.add(block())
    }

    fun askPermission(
        permission: String,
        grantCallback: (() -> Unit)? = null,
        denyCallback: ((String) -> Unit)? = null
    ) {
        // When already granted, the grant callback runs synchronously and nothing is stored.
        if (hasPermission(permission)) {
            grantCallback?.invoke()
        } else {
            pendingPermission = permission
            this.grantCallback = grantCallback
            this.denyCallback = denyCallback
            // After an earlier denial the retry dialog asks first; if the user dismisses it, no
            // request is sent and the stored callbacks stay pending.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                PermissionRetryDialog.newInstance().apply {
                    confirmCallback = {
                        ActivityCompat.requestPermissions(
                            this@BaseActivity,
                            arrayOf(pendingPermission),
                            requestCode
                        )
                    }

                    show(supportFragmentManager, "PermissionRetryDialog")
                }

            } else {
                ActivityCompat.requestPermissions(this, arrayOf(pendingPermission), requestCode)
            }
        }
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == this.requestCode) {
            // Matched by name, not position; state is cleared only when the pending permission is
            // in the result.
            val permIndex = permissions.indexOfFirst { it == pendingPermission }
            if (permIndex > -1) {
                if (grantResults[permIndex] == PackageManager.PERMISSION_GRANTED) {
                    grantCallback?.invoke()
                } else {
                    denyCallback?.invoke(pendingPermission)
                }
                pendingPermission = ""
                grantCallback = null
                denyCallback = null
            }
        }
    }

    private fun launchAppSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
        startActivity(intent)
    }

    fun showLoading(cancelable: Boolean = false, message: String? = null) {
        // One dialog instance is reused; while it is shown, further calls are ignored, including a
        // new message.
        if (!loading.isAdded) {
            with(loading) {
                setCancelable(cancelable)
                if (message != null) {
                    setLoadingText(message)
                } else {
                    setLoadingText("加载中")
                }

                // showNow commits synchronously, so isAdded is already true for the next call.
                showNow(supportFragmentManager, "loading")
            }
        }
    }

    fun dismissLoading() {
        if (loading.isAdded) {
            // Allowing state loss lets this run after onSaveInstanceState without throwing.
            loading.dismissAllowingStateLoss()
        }
    }

    fun toast(msg: String?) {
        // Runs through lifecycleScope on the main thread and is cancelled once the activity is
        // destroyed; a null message shows nothing.
        lifecycleScope.launch {
            msg?.let { Toast.makeText(this@BaseActivity, it, Toast.LENGTH_SHORT).show() }
        }
    }

    /**
     * duration is passed unchanged to Toast.makeText.
     */
    fun toast(msg: String?, duration: Int) {
        lifecycleScope.launch {
            msg?.let { Toast.makeText(this@BaseActivity, it, duration).show() }
        }
    }
}
