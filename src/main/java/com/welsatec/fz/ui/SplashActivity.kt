/*
 * Runs the launch screen: it shows a loading animation, then runs one startup sequence in a
 * lifecycle-bound coroutine and finally opens MainActivity. The steps are, in order, privacy
 * consent, remote switches, an optional phone-state permission request, config and sampling-rate
 * fetches, device identifier upload and report, agent SDK start, guest login and user refresh.
 * Callback-style requests are turned into suspend functions with suspendCoroutine, so every step
 * resumes on success and on error alike. Two shortcut-database jobs run on the IO dispatcher
 * alongside these steps and are joined just before navigation.
 */
package com.welsatec.fz.ui

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import androidx.lifecycle.lifecycleScope
import app.binding.SplashBinding
import app.util.DeviceParamUtils
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.welsatec.fz.FzApp
import com.welsatec.fz.R
import com.welsatec.fz.config.AggAgentManager
import com.welsatec.fz.config.AppEnterConfig
import com.welsatec.fz.config.FzPref
import com.welsatec.fz.config.SwitchConfig
import com.welsatec.fz.http.CommonRepo
import com.welsatec.fz.http.DeviceRepo
import com.welsatec.fz.http.UserRepo
import com.welsatec.fz.http.bean.DeviceParamDto
import com.welsatec.fz.http.isSwitchOpen
import com.welsatec.fz.http.maoApi
import com.welsatec.fz.pay.PermissionScope
import com.welsatec.fz.pay.UserHolder
import com.welsatec.fz.ui.base.BaseActivity
import com.welsatec.fz.ui.main.MainActivity
import com.welsatec.fz.ui.permission.UnlockDialog
import com.welsatec.fz.ui.quick.QuickDB
import com.welsatec.fz.utils.DateUtils
import java.util.Random
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SplashActivity : BaseActivity() {
  /**
   * Inflated lazily with this activity's inflater and handed to the base class through
   * createViewBinding, so the base class and this class share one view tree.
   */
  private val binding by lazy {
    SplashBinding.inflate(LayoutInflater.from(this))
  }

  /**
   * Lazily created store of shortcut items, shared by scanQuickApps and verifyQuickIcons, which
   * may run at the same time.
   */
  private val db by lazy {
    QuickDB(this)
  }

  override fun createViewBinding(): SplashBinding = binding

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    AggAgentManager.reportEvent("onDesktopIconStart")

    // The install date is written only on the first launch and is never overwritten afterwards.
    if (FzPref.installDate.isEmpty()) {
      FzPref.installDate = DateUtils.getYearMonthDay()
    }

    Glide.with(this)
        .asGif()
        .load(R.drawable.splash_loading)
        .into(binding.loadingImage)

    lifecycleScope.launch {
      val privacyAgreed = userAgreePrivacy()
      // A null result means consent was already given, so only an explicit decline in the dialog
      // closes the app.
      if (privacyAgreed == false) {
        finish()
        return@launch
      }

      // This is awaited before askPhonePermission, which reads
      // SwitchConfig.generalSwitch.
      fetchAllSwitches()

      askPhonePermission()
      // These two jobs start here but are only joined before goToMain, so they overlap all the
      // network steps below.
      val job_quick = launch(Dispatchers.IO) { scanQuickApps() }
      val job_check_quick = launch(Dispatchers.IO) { verifyQuickIcons() }
      // Not awaited: requestConfigs only subscribes, and its result may arrive after navigation.
      requestConfigs()
      requestRandomRate()
      val uploadUid = uploadUnionId()
      // uploadUnionId returns true only when the identifiers changed and a non-empty union id came
      // back; null (unchanged) and false both skip the device report.
      if (uploadUid == true) {
        reportDeviceInfo()
      }

      AggAgentManager.initAgentSdk()
      AggAgentManager.startAgentSession()

      // Guest login finishes before refreshUser, so any token it stores is already in FzPref when
      // the user is refreshed.
      guestLogin()
      UserHolder.refreshUser()

      job_quick.join()
      job_check_quick.join()

      goToMain()
    }
  }

  /**
   * Resolves three fixed launcher activities and stores each one that exists, with its package
   * name, class name and label. Each lookup has its own try so that one failure does not stop the
   * others. resolveActivity returns null for an app that is not installed, and that entry is
   * skipped. The needed flag is cleared afterwards, so the scan runs again only if QuickDB marks
   * it as needed.
   */
  private suspend fun scanQuickApps() {
    if (QuickDB.isScanNeeded() == false) {
      return
    }
    val pm = packageManager
    var qqActivity: ResolveInfo? = null
    var wechatActivity: ResolveInfo? = null
    var tiktokActivity: ResolveInfo? = null
    try {
      val intent = Intent()
      intent.component = ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.SplashActivity")
      qqActivity = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
    } catch (e: Exception) {
    }
    try {
      val intent = Intent()
      intent.component = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
      wechatActivity = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
    } catch (e: Exception) {
    }
    try {
      val intent = Intent()
      intent.component = ComponentName("com.ss.android.ugc.aweme", "com.ss.android.ugc.aweme.splash.SplashActivity")
      tiktokActivity = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
    } catch (e: Exception) {
    }
    listOf(qqActivity, wechatActivity, tiktokActivity).forEach { item ->
      if (item != null) {
        db.saveItem(
            item.activityInfo.packageName,
            item.activityInfo.name,
            item.loadLabel(pm).toString()
        )
      }
    }
    QuickDB.setScanNeeded(false)
  }

  /**
   * Resumes with null when no request is made, true when the permission is granted and false when
   * it is denied. No request is made when the general switch is not 1, when a request was already
   * made in this process, when the permission is held, on API 29 or higher, or for one particular
   * channel.
   */
  private suspend fun askPhonePermission(): Boolean? {
    return suspendCoroutine { c ->
      if (SwitchConfig.generalSwitch != 1
          || PermissionScope.isAlreadyRequested
          || hasPermission(Manifest.permission.READ_PHONE_STATE)
          || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
          || DeviceParamUtils.getChannel() == "10050112"
      ) {
        Log.v(logTag, "【读取手机权限】==> 无需请求 <==")
        c.resume(null)
      } else {
        permissionScope.permissions = arrayOf(Manifest.permission.READ_PHONE_STATE)
        permissionScope.listenOnGranted {
          AggAgentManager.reportEvent("onAfferPermission")
          AggAgentManager.reportEventLocal("onAfferPermission")
          Log.v(logTag, "【读取手机权限】<== 用户同意")
          c.resume(true)
        }
        permissionScope.listenOnDenied {
          AggAgentManager.reportEvent("onAfferPermissionNotGranted")
          AggAgentManager.reportEventLocal("onAfferPermissionNotGranted")
          Log.v(logTag, "【读取手机权限】<== 用户不同意")
          c.resume(false)
        }
        permissionScope.requestPermissions()
        // The flag is set right after the request starts, so later calls take the no-request
        // branch.
        PermissionScope.isAlreadyRequested = true
        Log.v(logTag, "【读取手机权限】==> 开始请求")
      }
    }
  }

  /**
   * getApplicationIcon throws for a package that is absent, and that exception is how removed apps
   * are found; their stored items are deleted by name.
   */
  private suspend fun verifyQuickIcons() {
    val items = db.getQuickItems()
    for (item in items) {
      try {
        packageManager.getApplicationIcon(item.packageName)
      } catch (e: Exception) {
        // the app is no longer installed, drop its shortcut
        db.deleteItem(item.name)
      }
    }
  }

  private suspend fun fetchAllSwitches() {
    val paramSwitches = listOf(
        "mh_general_switch",
        "mh_firs_kp_switch",
        "mh_second_kp_switch",
        "mh_main_cp_switch",
        "mh_yyb_cp_switch",
        "mh_page_xxl_switch",
        "mh_page_banner_switch",
        "mh_record_cp_switch",
        "mh_record_xxl_switch",
        "mh_no_action_switch",
        "mh_Unlock_jlsp_switch",
    )
    // All keys go in one request as a single pipe-separated string, for example
    // "mh_general_switch|mh_firs_kp_switch|...".
    val params = paramSwitches.joinToString("|")
    Log.v(logTag, "【猫头鹰开关】==> 发起请求")
    val result = isSwitchOpen(params)
    // A non-null result is logged as the general switch value; a failure is only logged and
    // startup goes on.
    if (result != null) {
      Log.v(logTag, "【猫头鹰开关】<== 请求成功（总开关：$result）")
    } else {
      Log.e(logTag, "【猫头鹰开关】<== 请求失败")
    }
  }

  /**
   * Stores the user info as JSON only when the response carries a result, and resumes in every
   * case, including errors.
   */
  private suspend fun getUserInfo() = suspendCoroutine<Unit> { c ->
    addDisposable {
      UserRepo.getUserInfo()
          .subscribe({ bean ->
            val result = bean?.result
            if (result != null) {
              FzPref.userInfo = Gson().toJson(result)
            }
            c.resume(Unit)
          },
              { e ->
                c.resume(Unit)
              })
    }
  }

  private suspend fun guestLogin() {
    // Login is attempted only when no token is stored, so a saved token skips it on later
    // launches.
    if (FzPref.token.isEmpty()) {
      Log.d(logTag, "guestLogin++++: ${FzPref.token}")
      suspendCoroutine<Unit> { c ->
        addDisposable {
          UserRepo.login("", "", "", 0)
              .subscribe({ bean ->
                val result = bean?.takeIf { bean.errorCode == 0 }?.result
                if (result != null) {
                  FzPref.token = result
                }
                c.resume(Unit)
              },
                  { e ->
                    Log.e(logTag, "游客登录失败: ${e?.message}")
                    c.resume(Unit)
                  })
        }
      }
    }
  }

  /**
   * Returns true when the device id is missing or nothing is cached; otherwise true if any of
   * imei, androidId or oaid differs from the cache. An empty new value counts as unchanged, so a
   * cached imei "A" and a new empty imei give false, while "A" against "B" gives true.
   */
  private fun isDeviceInfoChanged(
      deviceParamDtoCache: DeviceParamDto?,
      deviceParamDto: DeviceParamDto,
  ): Boolean {
    // without a device id or a cached record the info always counts as changed
    if (DeviceParamUtils.getDeviceId().isNullOrEmpty()) {
      return true
    }

    if (deviceParamDtoCache == null) {
      return true
    }

    val imeiNotChanged = deviceParamDtoCache.imei.equals(deviceParamDto.imei)
        || deviceParamDto.imei.isNullOrEmpty()
    val androidIdNotChanged = deviceParamDtoCache.androidId.equals(deviceParamDto.androidId)
        || deviceParamDto.androidId.isNullOrEmpty()
    val oaidNotChanged = deviceParamDtoCache.oaid.equals(deviceParamDto.oaid)
        || deviceParamDto.oaid.isNullOrEmpty()

    return !imeiNotChanged || !androidIdNotChanged || !oaidNotChanged
  }

  /**
   * finish removes the splash from the back stack, so Back in MainActivity does not return here.
   */
  private fun goToMain() {
    startActivity(Intent(this, MainActivity::class.java))
    finish()
  }

  private suspend fun reportDeviceInfo() = suspendCoroutine<Unit> { cont ->
    val reportInfoSuccess = FzPref.reportDeviceInfoSucc
    // The persisted success flag makes the report go out once; a failed or errored report is
    // retried on a later launch.
    if (reportInfoSuccess) {
      Log.e(logTag, "【上报设备信息】==> 已经上报过了 <==")
      cont.resume(Unit)
    } else {
      Log.v(logTag, "【上报设备信息】==> 开始上报")
      DeviceRepo.reportDeviceInfo()
          .subscribe({ result ->
            if (result.code == 0) {
              FzPref.reportDeviceInfoSucc = true
              Log.v(logTag, "【上报设备信息】<== 成功")
            } else {
              Log.e(logTag, "【上报设备信息】<== 失败")
            }
            cont.resume(Unit)
          },
              { e ->
                Log.e(logTag, "【上报设备信息】<== 出错")
                cont.resume(Unit)
              })
    }
  }

  private fun requestConfigs() {
    requestOnlineService()
  }

  private fun requestOnlineService() {
    Log.v(logTag, "【请求配置 - 在线客服】==> 发起请求")
    addDisposable {
      CommonRepo.getDrainageConfigs("137")
          .subscribe({ bean ->
            val popItem = bean.result?.takeIf { it.isNotEmpty() }?.elementAt(0)
            if (popItem != null) {
              Log.v(logTag, "【请求配置 - 在线客服】<== 成功")
              FzApp.getAppConfig().setHomePop(popItem)
            }
          },
              { e ->
                // ignore
              })
    }
  }

  private suspend fun requestRandomRate(): Boolean {
    // -1f means no rate is cached; once a rate is stored, the request and the local draw are both
    // skipped on later launches.
    if (AppEnterConfig.getRandomRate() != -1f) {
      Log.v(logTag, "【日活上报随机数】==> 已有缓存 <==")
      return true
    }
    Log.v(logTag, "【日活上报随机数】==> 开始请求")
    val result = withContext(Dispatchers.Default) {
      return@withContext try {
        maoApi.getBaseConfigValue("随机-魔幻变声器", "随机数-魔幻变声器")
      } catch (e: Exception) {
        Log.e(logTag, "【日活上报随机数】<== 请求出错")
        null
      }
    }
    if (result != null) {
      val configValue = result.apkList?.takeIf { it.isNotEmpty() }?.get(0)
          ?.configValue
      if (configValue != null) {
        Log.v(logTag, "【日活上报随机数】<== 后台配置值：$configValue")
        Log.v("fz_AggAgentManager", "后台随机数: $configValue")
        // report right away when the local draw falls within the configured rate
        val localRandom = Random().nextInt(1000)
        // The draw is 0..999, so a configValue of 2.5 gives 250 and draws 0..250 report at once,
        // 251 of 1000 cases.
        val remoteRandom = configValue.times(100)
        AppEnterConfig.setRandomRate(remoteRandom)
        val rightNowReport = localRandom <= remoteRandom
        Log.v("fz_AggAgentManager", "rightNowReport计算 - 本地 $localRandom - 后台$remoteRandom")
        AggAgentManager.setRightNowReport(rightNowReport)
        return true
      } else {
        Log.e(logTag, "【日活上报随机数】<== 后台没有配置值")
        return false
      }
    } else {
      return false
    }
  }

  /**
   * Builds the identifier set from current values and fills gaps from the cached set. An imei
   * starting with "FAKE" or "fake" is also replaced by the cached one. The set is saved before the
   * uid request, so a failed request still marks it as current, and a later launch with the same
   * values resumes null without asking again.
   */
  private suspend fun uploadUnionId() = suspendCoroutine<Boolean?> { cont ->
    val deviceParamDtoCache = FzPref.deviceParamDto
    var oaid = DeviceParamUtils.getOaid()
    var imei = DeviceParamUtils.getImei()
    var androidId = DeviceParamUtils.getAndroidId()

    if (deviceParamDtoCache != null) {
      if (oaid.isNullOrEmpty()) {
        oaid = deviceParamDtoCache.oaid
      }
      if (imei.isNullOrEmpty()) {
        imei = deviceParamDtoCache.imei
      } else if (imei.startsWith("FAKE") || imei.startsWith("fake")) {
        imei = deviceParamDtoCache.imei
      }
      if (androidId.isNullOrEmpty()) {
        androidId = deviceParamDtoCache.androidId
      }
    }

    val deviceParamDto = DeviceParamDto()
    deviceParamDto.oaid = oaid
    deviceParamDto.imei = imei
    deviceParamDto.androidId = androidId

    val deviceInfoChanged = isDeviceInfoChanged(deviceParamDtoCache, deviceParamDto)
    if (deviceInfoChanged) {
      Log.v(logTag, "【6】uid - 有变化")
      FzPref.deviceParamDto = deviceParamDto
      DeviceRepo.getUid(deviceParamDto)
          .subscribe({ unionIdResult ->
            if (unionIdResult != null) {
              val unionId = unionIdResult.data?.unionId
              if (!unionId.isNullOrEmpty()) {
                Log.v(logTag, "【6】uid - 获取成功 - uid: $unionId")
                FzPref.reportInfoUnionId = unionId
                cont.resume(true)
                AggAgentManager.reportEvent("onAfferGetUnionId")
                AggAgentManager.reportEvent("onForceDeviceInfo")
                // These events run after resume; resume only schedules the caller, so they still
                // execute.
                AggAgentManager.reportEventNow("onAfferGetUnionId")
              } else {
                Log.e(logTag, "【6】uid - 获取失败")
                cont.resume(false)
              }
            } else {
              Log.e(logTag, "【6】uid - 获取失败")
              cont.resume(false)
            }
          },
              { e ->
                Log.e(logTag, "【6】uid - 获取失败")
                cont.resume(false)
              })
    } else {
      Log.v(logTag, "【6】uid - 没有变化")
      cont.resume(null)
    }
  }

  private suspend fun checkConfigMode() = suspendCoroutine<Unit> { cont ->
    if (SwitchConfig.generalSwitch != 1) {
      cont.resume(Unit)
    }
  }

  /**
   * Resumes null when consent is already stored, otherwise with the dialog's outcome; on agreement
   * the consent is persisted before resuming, so the dialog is not shown again.
   */
  private suspend fun userAgreePrivacy(): Boolean? {
    return suspendCoroutine { continuation ->
      val privacyAgreed = AppEnterConfig.isPrivacyAgreed()
      if (privacyAgreed) {
        Log.v(logTag, "【用户隐私协议】==> 无需展示 <==")
        continuation.resume(null)
      } else {
        Log.v(logTag, "【用户隐私协议】==> 展示")
        val unlockDialog = UnlockDialog()
        unlockDialog.resultCallback = {
          AppEnterConfig.setPrivacyAgreed(true)
          Log.v(logTag, "【用户隐私协议】<== 用户同意")
          continuation.resume(true)
        }
        unlockDialog.declineCallback = {
          Log.v(logTag, "【用户隐私协议】<== 用户不同意")
          continuation.resume(false)
        }
        unlockDialog.show(supportFragmentManager, "permissionNotice")
      }
    }
  }

}
