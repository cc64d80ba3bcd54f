/*
 * Runs a phone-number login screen: the number is checked locally, an SMS code is requested, and a
 * 60-second countdown on the code button blocks new requests until it ends. Submitting the number
 * and code stores the returned token and refreshes the user through UserHolder. It then broadcasts
 * a pay action locally if the screen was opened with a pay type, and closes. The countdown
 * subscriber is kept in a field so that both the countdown's end and onDestroy can stop it.
 */
package com.welsatec.fz.ui.main

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.gson.Gson
import com.welsatec.fz.config.AppConstants
import com.welsatec.fz.config.FzPref
import com.welsatec.fz.http.UserRepo
import com.welsatec.fz.pay.UserHolder
import com.welsatec.fz.ui.base.BaseActivity
import com.welsatec.fz.utils.DebouncedClickListener
import com.welsatec.fz.utils.EventTracker
import app.binding.PhoneLoginBinding
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subscribers.DisposableSubscriber
import java.util.concurrent.TimeUnit

class PhoneLoginActivity : BaseActivity() {
    /**
     * Inflated once on first access; createViewBinding and every view access share this same
     * instance.
     */
    private val _binding: PhoneLoginBinding by lazy { PhoneLoginBinding.inflate(LayoutInflater.from(this)) }

    override fun createViewBinding(): PhoneLoginBinding {
        return _binding
    }

    /**
     * Filled from the "payType" intent extra in onCreate; only "wechat" and "alipay" lead to a
     * broadcast after login.
     */
    private var payType: String = ""

    private fun startCountdown() {

        // 禁用点击事件
        _binding.obtainCodeText.isClickable = false

        val subscriber = object : DisposableSubscriber<Long>() {
            override fun onError(t: Throwable?) {

            }

            override fun onComplete() {

            }

            // Each tick shows the current value and then decrements it: ticks 1 to 60 show "60s"
            // down to "1s", and tick 61 (about 61 s in) restores the button.
            override fun onNext(t: Long?) {
                if (countdown >= 1) {
                    _binding.obtainCodeText.text = "${countdown}s"
                    countdown--
                } else {
                    // 倒计时结束，恢复验证码按钮
                    _binding.obtainCodeText.text = "重新获取验证码"
                    _binding.obtainCodeText.isClickable = true
                    // Reset here so the next countdown starts again from 60.
                    countdown = 60
                    disposeTimer()
                }
            }
        }

        // Kept outside addDisposable, so only disposeTimer stops it.
        timerSubscriber = subscriber

        // interval emits off the main thread, so observeOn is needed before onNext touches views.
        Flowable.interval(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(subscriber)
    }

    private fun disposeTimer() {
        timerSubscriber?.dispose()
    }

    private fun fetchUserInfo() {
        addDisposable {
            UserRepo.getUserInfo().subscribe({
                it?.run {
                    result?.let {
                        // Only a non-null result is stored, as JSON; a failed request leaves the
                        // stored user info unchanged.
                        FzPref.userInfo = Gson().toJson(it)
                    }
                }
            }, {

            })
        }

    }

    private fun requestVerifyCode() {
        val mobile = _binding.phoneInput.text.toString().trim()
        if (mobile.isEmpty()) {
            toast("请输入手机号码")
            return
        }

        // Safe only because the empty check runs first; the prefix check comes before the length
        // check, so "2345" gets the format message, not the length one.
        val firstDigit = mobile.substring(0, 1)
        Log.d(logTag, "subStr: $firstDigit")
        if (firstDigit != "1") {
            toast("请输入正确格式的手机号")
            return
        }

        if (mobile.length != 11) {
            toast("请输入11位的手机号码")
            return
        }
        showLoading(false)
        addDisposable {
            UserRepo.getVerCode(mobile, 1).subscribe({
                // The countdown starts only when errorCode is 0; the loading dialog is dismissed
                // in both branches.
                if (it != null && it.errorCode == 0) {
                    toast("验证码发送成功")
                    startCountdown()
                } else {
                    toast(it.errorMsg)
                }
                dismissLoading()
            }, {
                dismissLoading()
                toast("验证码发送失败")
                Log.d(logTag, "短信获取失败: ${it.message}")
            })
        }
    }

    private fun submitLogin() {
        val mobile = _binding.phoneInput.text.toString().trim()
        if (mobile.isEmpty()) {
            toast("请输入手机号码")
            return
        }

        val firstDigit = mobile.substring(0, 1)
        Log.d(logTag, "subStr: $firstDigit")
        if (firstDigit != "1") {
            toast("请输入正确格式的手机号")
            return
        }

        if (mobile.length != 11) {
            toast("请输入11位的手机号码")
            return
        }

        val verifyCode = _binding.codeInput.text.toString().trim()
        if (verifyCode.isEmpty()) {
            toast("请输入验证码")
            return
        }
        showLoading(false)
        addDisposable {
            UserRepo.login(mobile, verifyCode, "", 1).subscribe({
                // If errorCode is 0 but result is null, the screen stays open and only the loading
                // dialog is closed.
                if (it != null) {
                    if (it.errorCode == 0) {
                        it.result?.let {
                            toast("登录成功")
                            // The token is saved before refreshUser and the pay broadcast run.
                            FzPref.token = it
                            // 刷新用户信息 (UserHolder: kept in memory too, and not cancelled by finish())
                            UserHolder.refreshUser()
                            // Sent before finish so that a listener for the pay flow can continue
                            // once login succeeds.
                            sendPayBroadcast()
                            finish()
                        }

                    } else {
                        toast(it.errorMsg)
                        Log.d(logTag, "登录失败 code: ${it.errorCode} message: ${it.errorMsg}")
                    }
                }
                dismissLoading()
            }, {
                dismissLoading()
                toast("登录失败")
                Log.d(logTag, "登录失败: ${it.message}")
            })
        }
    }

    private var countdown = 60 // 倒计时初始值

    private var timerSubscriber: DisposableSubscriber<Long>? = null
    private fun sendPayBroadcast() {
        // Any value other than "wechat" or "alipay" sends nothing.
        if (payType.isNotEmpty()) {
            if (payType == "wechat") {
                val intent = Intent(AppConstants.goWechatPayAction)
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
            } else if (payType == "alipay") {
                val intent = Intent(AppConstants.goAlipayPayAction)
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra becomes an empty string, which turns off the broadcast.
        payType = intent.getStringExtra("payType") ?: ""
        if (payType.isNotEmpty()) {
            Log.d(logTag, "payType: $payType")
        }
        _binding.backImage.setOnClickListener {
            finish()
        }

        _binding.tvLogin.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(v: View?) {
                // Logged before validation, so a tap with empty or invalid input still counts as
                // an event.
                EventTracker.onEvent(this@PhoneLoginActivity, "phone_login")
                submitLogin()
            }
        })
        _binding.obtainCodeText.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(v: View?) {
                requestVerifyCode()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // The timer is not tracked by addDisposable, so it is stopped here to keep it from
        // updating views after destruction.
        disposeTimer()
    }
}
