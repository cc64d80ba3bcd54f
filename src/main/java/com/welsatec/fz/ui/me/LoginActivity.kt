/*
 * Presents a login screen that offers phone login or WeChat authorization login, and both require
 * the user to accept the service and privacy terms first. A pay type passed in the launching
 * intent is forwarded to phone login. After a successful WeChat login, that pay type becomes a
 * local broadcast that asks a payment flow to start. WeChat login happens in two halves:
 * sendWechatAuthRequest hands a request to the WeChat app, and a local receiver registered in
 * onCreate and removed in onDestroy takes the returned code and exchanges it for a token. The
 * agreed flag is shared by the checkbox, the consent dialog and both login buttons.
 */
package com.welsatec.fz.ui.me

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.gson.Gson
import com.welsatec.fz.FzApp
import com.welsatec.fz.R
import com.welsatec.fz.config.AgreementConfig
import com.welsatec.fz.config.AppConstants
import com.welsatec.fz.config.FzPref
import com.welsatec.fz.http.UserRepo
import com.welsatec.fz.http.bean.UserInfoBean
import com.welsatec.fz.ui.base.BaseActivity
import com.welsatec.fz.ui.main.PhoneLoginActivity
import com.welsatec.fz.utils.DebouncedClickListener
import com.welsatec.fz.pay.UserHolder
import com.tencent.mm.opensdk.modelmsg.SendAuth

import app.binding.ActivityLoginBinding

class LoginActivity : BaseActivity() {
    private var wechatReceiver: WechatLoginReceiver? = null
    /**
     * Stays empty unless the launching intent carries a "payType" string, and empty means no
     * payment step after login.
     */
    private var payType: String =""
    /**
     * Lazy, so createViewBinding and direct uses of binding all get the same inflated instance.
     */
    private val binding: ActivityLoginBinding by lazy {
        ActivityLoginBinding.inflate(LayoutInflater.from(this))
    }

    override fun createViewBinding(): ActivityLoginBinding {
        return binding
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val payTypeSt = intent.getStringExtra("payType")
        if(payTypeSt != null){
            payType = payTypeSt
        }
        if(payType.isNotEmpty()){
            Log.d(logTag, "payType: $payType")
        }
        // Registered before the click handlers are wired, so the receiver exists before any auth
        // request can be sent.
        registerWechatLoginReceiver()
        createViewBinding().btnBack.setOnClickListener {
            finish()
        }
        createViewBinding().btnPhoneLogin.setOnClickListener(object : DebouncedClickListener(){
            override fun onPreventDoubleClick(view: View?) {
                checkAcceptedThen {
                    val intent = Intent(this@LoginActivity, PhoneLoginActivity::class.java)
                    intent.putExtra("payType", payType)
                    // NO_HISTORY keeps the phone login screen off the back stack once the user
                    // leaves it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                    startActivity(intent)
                }
            }
        })
        createViewBinding().btnWechatLogin.setOnClickListener(object : DebouncedClickListener(){
            override fun onPreventDoubleClick(view: View?) {
                checkAcceptedThen {
                    sendWechatAuthRequest()
                }
            }
        })
        setupAgreementCheckbox()
        setupAgreementText()
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterWechatLoginReceiver()
    }

    /**
     * Starts false for each new activity instance. The checkbox toggles it, the consent dialog
     * sets it to true, and checkAcceptedThen reads it.
     */
    private var agreed = false

    private fun setupAgreementCheckbox() {
        binding.ivCheck.setOnClickListener {
            agreed = !agreed
            // The icon is redrawn on every toggle so it matches agreed.
            binding.ivCheck.setImageResource(if (agreed) R.drawable.ic_checked else R.drawable.ic_unchecked)
        }
    }

    private fun setupAgreementText() {
        val content = SpannableStringBuilder()
        // 第一部分
        content.append(SpannableString("我已阅读并同意"))

        // 《用户须知》
        val userTerm = SpannableString("《用户须知》")
        // Each term phrase gets a clickable span and a color span over its full length before it
        // is appended, so the finished text is the prefix, the service terms, the connector and
        // then the privacy terms.
        userTerm.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(this@LoginActivity, WebActivity::class.java)
                intent.putExtra("url", AgreementConfig.serviceUrl)
                startActivity(intent)
            }
        }, 0, userTerm.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        userTerm.setSpan(
            ForegroundColorSpan(0xFF53E2D1.toInt()),
            0, userTerm.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        content.append(userTerm)

        // 中间部分
        content.append(SpannableString("和"))

        // 《隐私协议》
        val privacy = SpannableString("《隐私协议》")
        privacy.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(this@LoginActivity, WebActivity::class.java)
                intent.putExtra("url", AgreementConfig.privacyUrl)
                startActivity(intent)
            }
        }, 0, privacy.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        privacy.setSpan(
            ForegroundColorSpan(0xFF53E2D1.toInt()),
            0, privacy.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        content.append(privacy)

        createViewBinding().tvAgreement.text = content
        // ClickableSpan.onClick only fires on a TextView that has LinkMovementMethod set; without
        // it, taps on the terms do nothing.
        createViewBinding().tvAgreement.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * If the terms are already accepted, the login action runs at once. Otherwise the consent
     * dialog is shown, and its accept callback marks the terms accepted, ticks the checkbox and
     * then runs the same login action.
     */
    private fun checkAcceptedThen(login: () -> Unit) {
        if (agreed) {
            login.invoke()
        } else {
            val dialog = UserAcceptDialog()
            dialog.acceptCallback = {
                agreed = true
                createViewBinding().ivCheck.setImageResource(R.drawable.ic_checked)
                login.invoke()
            }
            dialog.show(supportFragmentManager, "accept_tip")
        }
    }

    /**
     * Stores the fetched user info in FzPref as JSON only when the result is non-null, and errors
     * are ignored by the empty error handler.
     */
    private fun fetchUserInfo(){
        addDisposable {
            UserRepo.getUserInfo().subscribe({ data: UserInfoBean? ->
                val userInfo = data?.result
                userInfo?.let{
                    FzPref.userInfo = Gson().toJson(it)
                }
            }, {
            })
        }
    }

    /**
     *  微信登陆
     */
    private fun registerWechatLoginReceiver() {
        Log.d(logTag, "注册微信登录广播: ")
        wechatReceiver = WechatLoginReceiver()
        val filter = IntentFilter()
        filter.addAction(AppConstants.wechatLoginAction)
        // wechatReceiver was assigned two lines above, so the non-null assertion holds here.
        LocalBroadcastManager.getInstance(this).registerReceiver(wechatReceiver!!, filter)
    }

    private fun unregisterWechatLoginReceiver() {
        // If no receiver was ever registered, this does nothing.
        wechatReceiver?.let {
            Log.d(logTag, "注销微信登录广播: ")
            // 注销微信登录广播
            LocalBroadcastManager.getInstance(this).unregisterReceiver(it)
        }
    }

    private fun sendWechatAuthRequest() {
        val wxApi = FzApp.instance.wxApi
        wxApi?.let {
            // When wxApi is null, nothing happens and no toast is shown. The toast appears only
            // when the API exists and WeChat is not installed.
            if(it.isWXAppInstalled()){
                val req = SendAuth.Req()
                req.scope = "snsapi_userinfo"
                req.state = "none"
                FzApp.instance.wxApi?.sendReq(req)
            }else{
                toast("请先安装微信客户端")
            }
        }
    }

    inner class WechatLoginReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Log.d(logTag, "action: ${intent.action}")
            when (intent.action) {
                // Only the WeChat login action is handled, and an intent without a "code" extra is
                // dropped.
                AppConstants.wechatLoginAction -> {
                    val code = intent.getStringExtra("code")
                    code?.let {
                        Log.d(logTag, "onReceive code: $it")
                        loginWithWechatCode(it)
                    }
                }
            }
        }
    }

    /**
     * Calls login with login type 2 and empty first two arguments. Success means errorCode 0 and a
     * non-null result. When the result is null, the screen stays open with no message and only the
     * loading indicator is dismissed.
     */
    private fun loginWithWechatCode(wechatCode: String) {
        showLoading(false)
        addDisposable {
            UserRepo.login("", "", wechatCode, loginType = 2).subscribe(
                { res ->
                    res?.let {
                        if(it.errorCode == 0){
                            it.result?.let { token ->
                                toast("登录成功")
                                // The token is saved before UserHolder refreshes the user, so the
                                // refresh can use it.
                                FzPref.token = token
                                UserHolder.refreshUser()
                                // 处理登录成功逻辑
                                if(payType.isNotEmpty()){
                                    // "wechat" sends the WeChat pay action and "alipay" sends the
                                    // Alipay action. Any other non-empty value sends nothing, but
                                    // the activity still finishes.
                                    if (payType == "wechat") {
                                        // 通知发起微信支付
                                        val intent = Intent(AppConstants.goWechatPayAction)
                                        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)

                                    } else if (payType == "alipay") {
                                        // 通知发起支付宝支付
                                        val intent = Intent(AppConstants.goAlipayPayAction)
                                        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
                                    }
                                }
                                finish()
                            }
                        }else {
                            toast("登录失败")
                            Log.d(logTag, "登录失败 code: ${it.errorCode} message: ${it.errorMsg}")
                        }
                    }
                    // This runs after every success-callback outcome, including a null response,
                    // so the indicator never stays visible.
                    dismissLoading()
                },
                { t ->
                    dismissLoading()
                    toast("登录失败")
                    Log.d(logTag, "登录失败: ${t.message}")
                }
            )
        }
    }

}
