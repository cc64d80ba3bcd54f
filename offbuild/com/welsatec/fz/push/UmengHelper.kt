/*
 * Sets up the Umeng analytics and push SDK in two stages. preInit registers only the app key and
 * channel, and startInit does the full init with the message secret, then calls initPush. initPush
 * registers the device and saves a successful device token through FzPref. It also turns on
 * notification sound, lights and vibration, installs handlers that build or track incoming
 * messages and clicks, and registers the vendor push channels. isMainProcess lets callers check
 * which process they are in.
 */
package com.welsatec.fz.push

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import app.util.DeviceParamUtils
import com.welsatec.fz.FzApp
import com.welsatec.fz.R
import com.welsatec.fz.config.AggAgentManager
import com.welsatec.fz.config.FzPref
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.commonsdk.utils.UMUtils
import com.umeng.message.IUmengRegisterCallback
import com.umeng.message.PushAgent
import com.umeng.message.UTrack
import com.umeng.message.UmengMessageHandler
import com.umeng.message.UmengNotificationClickHandler
import com.umeng.message.entity.UMessage
import org.android.agoo.huawei.HuaWeiRegister
import org.android.agoo.oppo.OppoRegister
import org.android.agoo.vivo.VivoRegister
import org.android.agoo.xiaomi.MiPushRegistar

class UmengHelper {
    private val TAG = "UmengHelper"
    /**
     * preInit and init both read APP_KEY, so they always register the same key; MESSAGE_SECRET is
     * only passed to the full init.
     */
    private var APP_KEY = "YOUR_UMENG_APP_KEY"
    private var MESSAGE_SECRET = "YOUR_UMENG_MESSAGE_SECRET" // 务必检查secret是否配置正确！


    /**
     * Called only from startInit, after UMConfigure.init, so the push agent runs on an already
     * configured SDK.
     */
    private fun initPush(context: Context?) {
        val mPushAgent = PushAgent.getInstance(context)
        mPushAgent.register(object : IUmengRegisterCallback {
            override fun onSuccess(deviceToken: String?) {
                //注册成功会返回device token
                if (deviceToken!=null){
                    FzPref.setUmengToken(deviceToken)
                    Log.d(TAG, "友盟推送注册成功：deviceToken：$deviceToken")

                }
            }

            // A failure is only logged: the stored token is not cleared and registration is not
            // retried here.
            override fun onFailure(s: String?, s1: String?) {
                Log.e(
                    TAG,
                    "友盟推送注册失败 s: $s s1: $s1"
                )
            }
        })

        // These three settings apply to notifications built by the SDK itself.
        mPushAgent.notificationPlaySound = 1
        mPushAgent.notificationPlayLights = 1
        mPushAgent.notificationPlayVibrate = 1

        //设置消息处理器
        mPushAgent.messageHandler = object : UmengMessageHandler() {
            override fun dealWithCustomMessage(context: Context?, msg: UMessage?) {
                Log.d(TAG, "dealWithCustomMessage: ")
                // The work is posted to the main thread, so it runs after this callback returns
                // rather than inside it.
                Handler(Looper.getMainLooper()).post(Runnable {
                    //自定义消息的点击统计
                    UTrack.getInstance(context).trackMsgClick(msg)
                    // The custom payload is parsed as an Int; non-numeric text throws, and the
                    // catch only prints the stack trace.
                    msg?.custom?.let {
                        try {
                            val count = it.toInt()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })
            }

            //处理通知消息
            override fun dealWithNotificationMessage(context: Context?, msg: UMessage?) {
                Log.d(TAG, "dealWithNotificationMessage: ")
                // Keeps the SDK's default handling; the override only adds a log line.
                super.dealWithNotificationMessage(context, msg)
            }

            //处理通知消息  --需要在此方法中给通知定制样式，展示效果才会有变化
            override fun getNotification(context: Context?, msg: UMessage?): Notification {
                Log.d(TAG, "getNotification: ${msg?.builder_id}")
                // Only builder_id 1 gets the custom layout. A null message or any other id, for
                // example 0, falls through to super.getNotification.
                return if (msg?.builder_id == 1) {
                    val builder: Notification.Builder
                    Log.d(TAG, "getNotification title: ${msg.title} text: ${msg.text}")
                  // On API 26 and later a notification needs a channel. Creating the "push"
                  // channel again with the same id leaves an existing channel in place, and the
                  // builder must use that same id.
                  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                      // The !! throws if the SDK passes a null context on this path.
                      val notificationManager = context!!.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                      val mChannel = NotificationChannel("push", "default", NotificationManager.IMPORTANCE_HIGH)
                      notificationManager.createNotificationChannel(mChannel)
                      builder = Notification.Builder(context, "push")
                      builder.setSmallIcon(R.mipmap.ic_launcher)
                          .setWhen(System.currentTimeMillis())
                          .setContentTitle(msg.title)
                          .setContentText(msg.text)
                          .setAutoCancel(true)
                  }else{
                      // Before API 26 the builder takes no channel id.
                      builder = Notification.Builder(context)
                      builder.setSmallIcon(R.mipmap.ic_launcher)
                          .setWhen(System.currentTimeMillis())
                          .setContentTitle(msg.title)
                          .setContentText(msg.text)
                          .setAutoCancel(true)
                  }
                     // Both branches set the same icon, time, title and text, and setAutoCancel
                     // removes the notification when it is tapped.
                     builder.build()

                } else {
                    super.getNotification(context, msg)
                }


            }
        }

        // Each override first runs the default action, then records the same event name, so every
        // click type is counted as one event.
        mPushAgent.notificationClickHandler = object : UmengNotificationClickHandler() {
            override fun launchApp(context: Context?, msg: UMessage?) {
                super.launchApp(context, msg)
                AggAgentManager.track("onNotificationClickStart")
            }

            override fun openUrl(context: Context?, msg: UMessage?) {
                super.openUrl(context, msg)
                AggAgentManager.track("onNotificationClickStart")
            }

            override fun openActivity(context: Context?, msg: UMessage?) {
                super.openActivity(context, msg)
                AggAgentManager.track("onNotificationClickStart")
            }

            override fun dealWithCustomAction(context: Context?, msg: UMessage?) {

                super.dealWithCustomAction(context, msg)
                AggAgentManager.track("onNotificationClickStart")
            }
        }

        //小米通道
        MiPushRegistar.register(context, "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY")
        //华为通道
        HuaWeiRegister.register(FzApp.instance)
        //OPPO通道
        OppoRegister.register(
            context, "YOUR_OPPO_APP_KEY",
            "YOUR_OPPO_APP_SECRET"
        )
        //vivo通道
        VivoRegister.register(context)
    }

    /**
     * 判断是否是在主进程中
     * @param context Context
     * @return Boolean
     */
    fun isMainProcess(context: Context?): Boolean {
        return UMUtils.isMainProgress(context)
    }

    /**
     * Passes only the key and channel; the full setup waits for startInit.
     */
    fun preInit(context: Context) {
        //预初始化
        UMConfigure.preInit(context, APP_KEY,
            DeviceParamUtils.getChannel())
    }

    fun startInit(context: Context) {
        // SDK logging is switched off before init.
        UMConfigure.setLogEnabled(false)
        UMConfigure.init(context, APP_KEY,
            DeviceParamUtils.getChannel(), UMConfigure.DEVICE_TYPE_PHONE,
            MESSAGE_SECRET)
        initPush(context)
        // Allows events to be recorded from more than one process.
        UMConfigure.setProcessEvent(true) //支持多进程打点
        // AUTO mode lets the SDK collect page views by itself.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)


    }


}
