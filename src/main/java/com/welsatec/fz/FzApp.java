/*
 * Sets up process-wide access at start. onCreate stores the instance and application context in
 * static fields and registers wxApi. The static AppConfig keeps server config that homePop reads.
 * The two login-error handlers share clearLogin, which blanks the stored token and user info and
 * then broadcasts an action inside the app.
 */
package com.welsatec.fz;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.welsatec.fz.config.AppConstants;
import com.welsatec.fz.config.FzPref;
import com.welsatec.fz.http.bean.HomePop;

/**
 * The application: holds the process-wide instance, the WeChat API and the online-service popup
 * config fetched at start.
 */
public class FzApp extends Application {
    /** WeChat open platform app id (login and pay) */
    public static final String WX_APP_ID = "wx0000000000000000";

    /**
     * Both fields are null until onCreate runs, so the static getters must not be used before the
     * Application is created.
     */
    public static FzApp instance;
    public static Context context;

    private static final AppConfig appConfig = new AppConfig();

    public IWXAPI wxApi;

    public static FzApp getInstance() {
        return instance;
    }

    public static Context getContext() {
        return context;
    }

    public static Context appContext() {
        return context;
    }

    public static AppConfig getAppConfig() {
        return appConfig;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
        wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        wxApi.registerApp(WX_APP_ID);
    }

    public HomePop homePop() {
        return appConfig.homePop;
    }

    /** 账号被封禁（807）：清除登录信息并通知界面 */
    public void onAccountError() {
        clearLogin(AppConstants.tokenForbiddenAction);
    }

    /** 登录失效（802/803）：清除登录信息并通知界面 */
    public void onLoginError() {
        clearLogin(AppConstants.tokenInvalidAction);
    }

    private void clearLogin(String action) {
        // Token and user info are set to empty strings before the broadcast, so receivers already
        // see the logged-out state.
        FzPref.INSTANCE.setToken("");
        FzPref.INSTANCE.setUserInfo("");
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(action));
    }

    /** 启动时从服务端拿到的配置 */
    public static class AppConfig {
        /**
         * volatile so a homePop set on a background thread is seen by readers on other threads.
         */
        private volatile HomePop homePop;

        public void setHomePop(HomePop homePop) {
            this.homePop = homePop;
        }
    }
}
