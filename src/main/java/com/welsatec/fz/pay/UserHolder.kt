/*
 * Keeps the current user in a StateFlow seeded from JSON stored in FzPref when the object is first
 * used, and exposes it both as a snapshot and as a read-only flow. refreshUser fetches from
 * UserRepo and, on success with a non-null result, updates the flow and rewrites the stored JSON,
 * so the next start begins from the fresh copy. The membership check and the login redirect both
 * read the same snapshot.
 */
package com.welsatec.fz.pay

import android.content.Context
import android.content.Intent
import android.util.Log
import com.google.gson.Gson
import com.welsatec.fz.config.FzPref
import com.welsatec.fz.http.UserRepo
import com.welsatec.fz.http.bean.UserInfoResult
import com.welsatec.fz.ui.me.LoginActivity
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * 用户状态监听/刷新
 */
object UserHolder {

    private val TAG = UserHolder::class.java.simpleName
    private val userInfoState = MutableStateFlow<UserInfoResult?>(null)

    init {
        // If the stored value is null, Gson returns null, so the state starts with no user.
        userInfoState.value = Gson().fromJson<UserInfoResult>(FzPref.userInfo, UserInfoResult::class.java)
    }

    val userInfo: UserInfoResult?
        get() = userInfoState.value
    val userInfoFlow: StateFlow<UserInfoResult?>
        get() = userInfoState.asStateFlow()

    fun hasMemberPrivilege(): Boolean {
        // True only if some member privilege has sub type 11, 12 or 13 and is effective; for
        // example, a 12 that isn't effective plus an effective 13 gives true, while a null user or
        // list gives false.
        return userInfo?.userPrivileges?.members?.firstOrNull { it ->
            if (it.privilegeSubType == 11 && it.isEffective)
                return@firstOrNull true
            if (it.privilegeSubType == 12 && it.isEffective) {
                return@firstOrNull true
            }
            if (it.privilegeSubType == 13 && it.isEffective) {
                return@firstOrNull true
            }
            return@firstOrNull false
        } != null
    }

    /**
     * 如果未登录则重定向到登录页面
     */
    fun redirectToLoginIfNeeded(context: Context): Boolean {
        // With no user at all it returns true without opening login; only userType 0 starts
        // LoginActivity and returns true, and any other type returns false.
        if (userInfo == null) {
            return true
        }
        var jump = false
        userInfo?.also {
            if (it.userType == 0) {
                jump = true
                val intent = Intent(context, LoginActivity::class.java)
                // NO_HISTORY drops the login screen from the back stack once the user leaves it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                context.startActivity(intent)
            }
        }
        return jump
    }

    /**
     * 刷新user
     */
    fun refreshUser() {
        // Each call builds its own MainScope; on failure only a log line is written and the
        // current user stays unchanged.
        MainScope().launch {
            UserRepo.getUserInfo().subscribe({
                it?.also {
                    it.result?.also {
                        userInfoState.value = it
                        val json = Gson().toJson(it)
                        FzPref.userInfo = json
                    }
                }
            }, {
                Log.d(TAG, "获取用户信息失败: ${it.message}")
            })
        }
    }
}
