/*
 * Settings screen that mirrors the current user from UserHolder and offers the agreements, help
 * and logout. User data arrives through userInfoFlow, so showUser runs again whenever the user
 * changes, including after logout turns the account into a guest. Logout runs as a chain: server
 * logout first, then clearing the local token and user info, then a guest login whose token leads
 * to UserHolder.refreshUser.
 */
package com.welsatec.fz.ui.me

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.binding.SettingBinding
import com.welsatec.fz.R
import com.welsatec.fz.config.AgreementConfig
import com.welsatec.fz.config.FzPref
import com.welsatec.fz.http.UserRepo
import com.welsatec.fz.http.bean.UserInfoResult
import com.welsatec.fz.pay.UserHolder
import com.welsatec.fz.ui.base.BaseActivity
import com.welsatec.fz.ui.base.onSafeClick
import com.welsatec.fz.utils.AppVersionUtils
import com.welsatec.fz.utils.ClipboardUtils
import com.welsatec.fz.utils.formatDate
import kotlinx.coroutines.launch

/**
 * 设置：版本、用户ID、会员到期日、个性化推荐开关、协议页面、帮助与反馈、退出登录
 */
class SettingActivity : BaseActivity() {

    private val binding by lazy { SettingBinding.inflate(LayoutInflater.from(this)) }

    override fun createViewBinding() = binding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.backLayout.onSafeClick { onBackPressed() }
        binding.nameAndVersionText.text =
            "${getString(R.string.app_name)} v${AppVersionUtils.getVersionName(this)}"

        // 个性化推荐：恢复保存的状态，切换时保存
        binding.recommendSwitch.isChecked = FzPref.recommendSwitch
        // Each toggle is written to FzPref at once, with no confirmation.
        binding.recommendSwitch.setOnCheckedChangeListener { _, isChecked ->
            FzPref.recommendSwitch = isChecked
        }

        binding.userButton.onSafeClick { openWeb(AgreementConfig.serviceUrl) }
        binding.privacyButton.onSafeClick { openWeb(AgreementConfig.privacyUrl) }
        binding.thirdSdkButton.onSafeClick { openWeb(AgreementConfig.platformUrl) }
        binding.collectInfoButton.onSafeClick { openWeb(AgreementConfig.informationUrl) }
        binding.feedbackButton.onSafeClick {
            startActivity(Intent(this, HelpActivity::class.java))
        }
        binding.logoutText.onSafeClick {
            val dialog = LogoutDialog()
            // The confirm dialog is dismissed before logout starts, so only the loading dialog
            // stays on screen.
            dialog.onConfirm = {
                dialog.dismissAllowingStateLoss()
                logout()
            }
            dialog.show(supportFragmentManager, "logout")
        }

        lifecycleScope.launch {
            UserHolder.userInfoFlow.collect { showUser(it) }
        }
    }

    private fun showUser(user: UserInfoResult?) {
        binding.idText.text = "ID: ${user?.id ?: ""}"
        // The listener is replaced on each showUser call, so it always copies the latest user.
        // With no user, a tap does nothing.
        binding.copyText.onSafeClick {
            user?.let {
                ClipboardUtils.copy(it.id.toString(), this)
                toast("复制成功")
            }
        }
        val member = if (UserHolder.hasMemberPrivilege()) {
            user?.userPrivileges?.members?.firstOrNull {
                // Only effective privileges with subtype 11, 12 or 13 count, and the first match
                // supplies the end date.
                it.privilegeSubType in 11..13 && it.isEffective
            }
        } else null
        // endTime is parsed as a Long; a missing or non-numeric value shows the no-membership
        // text.
        binding.vipDateText.text = member?.endTime?.toLongOrNull()?.let { "会员到期：${it.formatDate()}" } ?: "未开通会员"
        // 游客没有可退出的账号
        binding.logoutText.visibility = if (user == null || user.userType == 0) View.GONE else View.VISIBLE
    }

    private fun openWeb(url: String) {
        startActivity(Intent(this, WebActivity::class.java).putExtra("url", url))
    }

    /**
     * 退出登录：通知服务端，清掉本地 token 和用户信息，再以游客身份登录并刷新用户，
     * 界面随 UserHolder 回到游客状态。服务端失败也照样退出本地账号。
     */
    private fun logout() {
        showLoading()
        addDisposable {
            // onNext is ignored. onError and onComplete are terminal and exclusive, so toGuest
            // runs exactly once.
            UserRepo.logout().subscribe({}, { toGuest() }, { toGuest() })
        }
    }

    private fun toGuest() {
        // Local state is cleared first, so the old account is gone from FzPref even if the guest
        // login then fails.
        FzPref.token = ""
        FzPref.userInfo = ""
        addDisposable {
            UserRepo.login("", "", "", 0).subscribe({ bean ->
                val token = bean?.takeIf { it.errorCode == 0 }?.result
                if (!token.isNullOrEmpty()) {
                    FzPref.token = token
                    UserHolder.refreshUser()
                }
            }, { e ->
                Log.e(logTag, "游客登录失败: ${e.message}")
                // On failure the screen still closes, but without the success toast.
                dismissLoading()
                finish()
            }, {
                dismissLoading()
                toast("已退出登录")
                finish()
            })
        }
    }
}
