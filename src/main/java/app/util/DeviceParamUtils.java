/*
 * Collects device, app and network parameters and builds MD5 signatures over parameter sets. Most
 * getters compute a value on first use and keep it in a static field, so later calls return that
 * string. The Wi-Fi flag is the exception: once it has been computed, it is refreshed whenever
 * more than six seconds have passed since the last recorded check. The IMEI, OAID and Android ID
 * getters store the value in DeviceSp along with an attempt count and the time of the last
 * attempt, and they stop querying once the count reaches a limit or while the last attempt is too
 * recent. The two signing paths collect the non-blank fields plus nonce and timestamp, sort them,
 * append a secret and hash the joined string.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.welsatec.fz.FzApp;
import com.welsatec.fz.config.AppEnterConfig;
import com.welsatec.fz.config.DeviceSp;
import com.welsatec.fz.config.FzPref;
import com.welsatec.fz.http.bean.DeviceParamDto;
import com.welsatec.fz.utils.AppUtils;
import com.welsatec.fz.utils.AppVersionUtils;
import com.welsatec.fz.utils.ImeiUtils;
import com.welsatec.fz.utils.MiitHelper2;
import com.meituan.android.walle.WalleChannelReader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Random;

public class DeviceParamUtils {
    public static final String HARMONY_VERSION_PROP_COMMAND = "getprop hw_sc.build.platform.version";
    private static long lastDeviceCheckTime = 0;

    private static String osMajorVersion;
    private static String sdkVersionTag;
    private static String appVersionName;
    private static String appVersionCode;
    private static String deviceBrand;
    private static String deviceModel;
    private static String networkType;
    private static String deviceManufacturer;
    private static String screenDensity;
    private static String deviceIdCache;
    private static String screenWidth;            // 像素字符串
    private static String screenHeight;           // 像素字符串
    /**
     * Starts as an empty string, so the first getChannel call always goes through the full lookup.
     */
    private static String channel = "";

    public static String userAgent;
    private static volatile String wifiFlag;                 // 0 / 1
    /**
     * This is only written on the refresh branch of getWifiFlag, so it stays 0 after the first
     * computation.
     */
    private static volatile long lastWifiCheckTime = 0;

    /**
     * Together with RANDOM_RANGE this gives nextInt results 0..899999 shifted to 100000..999999,
     * so every value has six digits.
     */
    public static final int RANDOM_MIN_VALUE = 100000;
    public static final int RANDOM_RANGE = 900000; // 900000
    public static int harmonyFlagCache = -1; // -1 未初始化，0 安卓，1 鸿蒙

    /**
     * @param unionId    unionId
     * @param coid       coid
     * @param ncoid      ncoid
     * @param appVersion app版本号（字符串）
     * @param channel    渠道号
     * @param nonce      随机数
     * @param timestamp  时间戳
     * @return 参数排序拼接密钥后的 md5
     */
    public static String getUnionSignature(String unionId, String coid, String ncoid, String appVersion, String channel, String nonce, long timestamp) {
        // The timestamp is turned into its decimal string so it can be sorted with the other
        // string fields.
        DeviceParamDto deviceParamDto = new DeviceParamDto();
        deviceParamDto.setUnionId(unionId);
        deviceParamDto.setCoid(coid);
        deviceParamDto.setNcoid(ncoid);
        deviceParamDto.setAppVersion(appVersion);
        deviceParamDto.setChannel(channel);
        deviceParamDto.setNonce(nonce);
        deviceParamDto.setTimestamp("" + timestamp);
        // The secret is passed separately to signUnionParams, which appends it only after the
        // content has been logged.
        String signSecretCode = "YOUR_SIGN_SECRET";
        return signUnionParams(deviceParamDto, signSecretCode);
    }


    /**
     * Blank unionId, coid, ncoid, appVersion or channel values are left out entirely rather than
     * added as empty strings. Nonce and timestamp are always added, so nonce must not be null:
     * sorting a list that contains null throws NullPointerException.
     */
    public static String signUnionParams(DeviceParamDto deviceParamDto, String signSecretCode) {
        List<String> args = new ArrayList<>();

        if (!isBlank(deviceParamDto.getUnionId())) {
            args.add(deviceParamDto.getUnionId());
        }

        if (!isBlank(deviceParamDto.getCoid())) {
            args.add(deviceParamDto.getCoid());
        }

        if (!isBlank(deviceParamDto.getNcoid())) {
            args.add(deviceParamDto.getNcoid());
        }

        if (!isBlank(deviceParamDto.getAppVersion())) {
            args.add(deviceParamDto.getAppVersion());
        }

        if (!isBlank(deviceParamDto.getChannel())) {
            args.add(deviceParamDto.getChannel());
        }

        args.add(deviceParamDto.getNonce());
        args.add(deviceParamDto.getTimestamp());
        // Natural String order compares UTF-16 code units, so digits sort before letters. For
        // example "v2", "482913" and "123" join as "123482913v2", whatever order the fields were
        // added in.
        Collections.sort(args);

        StringBuilder content = new StringBuilder();
        for (String arg : args) {
            Log.d(LOG_TAG, "getSystemSignature: " + arg);
            content.append(arg);
        }

        // 日志中不输出签名密钥
        Log.i(LOG_TAG, "HttpClientController-getSignature start " + content.toString());

        // The secret is appended after sorting, so it is never reordered with the fields and
        // always ends the hashed string.
        content.append(signSecretCode);

        // md5 encodes with the platform default charset, unlike md5Hex, which uses UTF-8.
        return md5(content.toString());
    }


    /**
     * 获取系统版本
     */
    public static String getOsVersion() {
        // The Harmony check runs by reflection on every call. getHarmonyVersion can return null if
        // the property read yields nothing and the shell command throws.
        if (isHarmonyOs()) {
            return getHarmonyVersion();
        } else {
            return Build.VERSION.RELEASE;
        }
    }

    /**
     * Only a non-empty value is cached. If the http.agent property is null or empty, the next call
     * reads it again.
     */
    public static String getUserAgent() {
        if (!TextUtils.isEmpty(userAgent)) {
            return userAgent;
        }
        userAgent = System.getProperty("http.agent");
        return userAgent;
    }


    /**
     * On a failed package lookup this returns "0" without caching it, so the next call tries
     * again.
     */
    public static String getAppVersionCode() {
        if (TextUtils.isEmpty(appVersionCode)) {
            try {
                PackageInfo info = AppUtils.getContext().getPackageManager().getPackageInfo(AppUtils.getContext().getPackageName(), 0);
                appVersionCode = info.versionCode + "";
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return "0";
            }
        }
        return appVersionCode;
    }

    /**
     * On a failed package lookup nothing is cached and null is returned.
     */
    public static String getAppVersionName() {
        if (TextUtils.isEmpty(appVersionName)) {
            try {
                PackageInfo info = AppUtils.getContext().getPackageManager().getPackageInfo(AppUtils.getContext().getPackageName(), 0);
                appVersionName = info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return appVersionName;
    }

    /**
     * Only the Wi-Fi category gives "1". Cellular, unknown and disconnected all give "0".
     */
    public static String getWifiFlag() {
        if (TextUtils.isEmpty(wifiFlag)) {
            wifiFlag = "1".equals(getNetworkTypeCode(AppUtils.getContext())) ? "1" : "0";
        } else {
            // The first call computes without stamping a time, so the second call always
            // recomputes and records the time. With calls at t, t+2s and t+7s: the call at t
            // computes, the call at t+2s recomputes and stores t+2s, and the call at t+7s (5 s
            // later) reuses the cached flag.
            if ((System.currentTimeMillis() - lastWifiCheckTime) > 6000L) {
                wifiFlag = "1".equals(getNetworkTypeCode(AppUtils.getContext())) ? "1" : "0";
                lastWifiCheckTime = System.currentTimeMillis();
            }
        }
        return wifiFlag;
    }

    private static final String LOG_TAG = "BaseHttpParamUtils";

    /**
     * These values match the TelephonyManager.getNetworkType codes 0 to 15, so mapNetworkType can
     * switch on that result directly. Any code outside this list maps to unknown.
     */
    public static final int NETWORK_TYPE_UNKNOWN = 0;
    public static final int NETWORK_TYPE_GPRS = 1;
    public static final int NETWORK_TYPE_EDGE = 2;
    public static final int NETWORK_TYPE_UMTS = 3;
    public static final int NETWORK_TYPE_CDMA = 4;
    public static final int NETWORK_TYPE_EVDO_0 = 5;
    public static final int NETWORK_TYPE_EVDO_A = 6;
    public static final int NETWORK_TYPE_1XRTT = 7;
    public static final int NETWORK_TYPE_HSDPA = 8;
    public static final int NETWORK_TYPE_HSUPA = 9;
    public static final int NETWORK_TYPE_HSPA = 10;
    public static final int NETWORK_TYPE_IDEN = 11;
    public static final int NETWORK_TYPE_EVDO_B = 12;
    public static final int NETWORK_TYPE_LTE = 13;
    public static final int NETWORK_TYPE_EHRPD = 14;
    public static final int NETWORK_TYPE_HSPAP = 15;

    /**
     * The negative sentinels lie outside the telephony code range, so they cannot collide with a
     * real network type. The Wi-Fi type and the Wi-Fi class share -101.
     */
    private static final int NETWORK_DISCONNECTED = -1;
    private static final int NETWORK_WIFI = -101;
    private static final int NETWORK_CLASS_WIFI = -101;

    private static final int NETWORK_CLASS_DISCONNECTED = -1;
    private static final int NETWORK_CLASS_UNKNOWN = 0;
    private static final int NETWORK_CLASS_2G = 1;
    private static final int NETWORK_CLASS_3G = 2;
    private static final int NETWORK_CLASS_4G = 3;

    /**
     * Maps the network class to a string code. For example LTE (13) becomes class 3 and then "4",
     * while Wi-Fi (-101) becomes "1". Disconnected, unknown and any unlisted class give "0".
     */
    public static String getNetworkTypeCode(Context context) {
        int type = getNetworkCategory(context);

        switch (type) {
            case NETWORK_CLASS_WIFI:
                return "1";
            case NETWORK_CLASS_DISCONNECTED:
            case NETWORK_CLASS_UNKNOWN:
                return "0";
            case NETWORK_CLASS_2G:
                return "2";
            case NETWORK_CLASS_3G:
                return "3";
            case NETWORK_CLASS_4G:
                return "4";
            default:
                return "0";
        }
    }

    /**
     * Synchronized so that two callers cannot both count an attempt and query at once. A stored
     * value counts as usable unless it is empty, "null" or starts with "fake"; only an unusable
     * value triggers a new query.
     */
    public static synchronized String getImei() {
        // 从本地获取
        String imei = DeviceSp.INSTANCE.getImei();
        String failNumStr = DeviceSp.INSTANCE.getImeiRequestCount() + "";
        String lastRequestTimeStr = DeviceSp.INSTANCE.getImeiLastRequestTime() + "";
        // After three counted attempts, the stored value is returned as it is, even if it is
        // empty.
        if (Integer.valueOf(failNumStr) >= 3) {
            Log.d("device_sp", "[imei缓存]（超3次） - " + imei);
            return imei;
        }
        long now = System.currentTimeMillis();
        long lastRequestTime = Long.valueOf(lastRequestTimeStr);
        // With 5 s spacing, a call made 1000 ms after the last attempt returns the stored value
        // without querying.
        if (now - lastRequestTime < 5 * 1000L) {
            Log.d("device_sp", "[imei缓存]（频繁） - " + imei);
            return imei;
        }

        if (TextUtils.isEmpty(imei) || "null".equals(imei) || imei.startsWith("fake")) {
            try {
                // The count and time are saved before the query runs, so a query that throws still
                // uses up one of the three attempts.
                failNumStr = "" + (Integer.valueOf(failNumStr) + 1);
                DeviceSp.INSTANCE.setImeiRequestCount(Integer.valueOf(failNumStr));
                DeviceSp.INSTANCE.setImeiLastRequestTime(now);
                imei = DeviceIdUtils.getImei(FzApp.context);
                Log.w("device_sp", "[imei获取] - " + imei);
                // The second source is tried only when the first returns null or the literal
                // string "null".
                if (imei == null || "null".equals(imei)) {
                    imei = ImeiUtils.getImei(FzApp.context);
                }
                DeviceSp.INSTANCE.setImei(imei);
                return DeviceSp.INSTANCE.getImei();
            } catch (Exception e) {
                // The stored value is cleared, but the method still returns the local variable,
                // which holds whatever was read before the exception.
                DeviceSp.INSTANCE.setImei("");
            }
        }
        return imei;
    }
    public static String formatIpAddress(int ipAddress) {
        return (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "." + ((ipAddress >> 16) & 0xFF) + "." + (ipAddress >> 24 & 0xFF);
    }

    /**
     * Returns true for null, for "" and for strings made only of characters that trim removes
     * (code points up to U+0020).
     */
    public static boolean isBlank(String str) {
        if (str == null) {
            return true;
        } else {
            return str.trim().isEmpty();

        }
    }

    /**
     * Any Throwable, including the class not existing on the device, results in false. The result
     * is not cached here; getHarmonyFlag caches it.
     */
    private static boolean isHarmonyOs() {
        try {
            @SuppressLint("PrivateApi") Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
            Object osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass);
            return osBrand != null && "harmony".equalsIgnoreCase(osBrand.toString());
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Tests the FLAG_SYSTEM bit of the app's own ApplicationInfo flags.
     */
    public static boolean isSystemApp() {
        return 0 != (AppUtils.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_SYSTEM);
    }

    /**
     * Hashes the UTF-8 bytes into 32 lowercase hex characters. Adding 256 turns a signed byte into
     * 0..255, and values below 16 get a leading zero: -1 becomes "ff" and 10 becomes "0a". Returns
     * null if MD5 or UTF-8 is unavailable.
     */
    public static String md5Hex(String str) {
        MessageDigest md5 = null;
        String result;
        try {
            md5 = MessageDigest.getInstance("MD5");

            md5.update(str.getBytes("UTF-8"));
            byte[] r = md5.digest();
            StringBuffer buffer = new StringBuffer("");
            int j;
            for (int i = 0; i < r.length; i++) {
                j = r[i];
                if (j < 0) {
                    j += 256;
                }
                if (j < 16) {
                    buffer.append("0");
                }
                buffer.append(Integer.toHexString(j));
            }
            result = buffer.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            result = null;
            e.printStackTrace();
        }
        return result;
    }


    private static long lastOaidCheckTime = 0;

    /**
     * Follows the same stored-count and throttle pattern as getImei, but the limits are 100
     * attempts and 10 ms spacing. It queries only when the stored value is empty.
     */
    public static synchronized String getOaid() {
        // 从本地获取
        String oaid = DeviceSp.INSTANCE.getOaid();
        String failNumStr = DeviceSp.INSTANCE.getOaidRequestCount() + "";
        String lastRequestTimeStr = DeviceSp.INSTANCE.getOaidLastRequestTime() + "";
        if (Integer.valueOf(failNumStr) >= 100) {
            Log.d("device_sp", "[oaid缓存]（超3次） - " + oaid);
            return oaid;
        }
        long now = System.currentTimeMillis();
        long lastRequestTime = Long.valueOf(lastRequestTimeStr);

        if (now - lastRequestTime < 10L) {
            Log.d("device_sp", "[oaid缓存]（频繁） - " + oaid);
            return oaid;
        }

        if (TextUtils.isEmpty(oaid)) {
            try {
                // The attempt is counted before MiitHelper2 is queried, so an exception still
                // counts toward the limit.
                failNumStr = "" + (Integer.valueOf(failNumStr) + 1);
                DeviceSp.INSTANCE.setOaidRequestCount(Integer.valueOf(failNumStr));
                DeviceSp.INSTANCE.setOaidLastRequestTime(now);
                oaid = MiitHelper2.getInstance().getOaid(FzApp.context);
                Log.w("device_sp", "[oaid获取] - " + oaid);
                DeviceSp.INSTANCE.setOaid(oaid);
                return DeviceSp.INSTANCE.getOaid();
            } catch (Exception e) {
                DeviceSp.INSTANCE.setOaid("");
            }
        }
        return oaid;
    }

    /**
     * Follows the same pattern as getImei: at most three counted attempts, at least 5 s apart, and
     * only while the stored value is empty. Whatever the settings read returns, null included, is
     * stored as it is.
     */
    public static synchronized String getAndroidId() {
        // 从本地获取
        String imei = DeviceSp.INSTANCE.getAndroidId();
        String failNumStr = DeviceSp.INSTANCE.getAndroidIdRequestCount() + "";
        String lastRequestTimeStr = DeviceSp.INSTANCE.getAndroidIdLastRequestTime() + "";
        if (Integer.valueOf(failNumStr) >= 3) {
            Log.d("device_sp", "[androidId缓存]（超3次） - " + imei);
            return imei;
        }
        long now = System.currentTimeMillis();
        long lastRequestTime = Long.valueOf(lastRequestTimeStr);
        if (now - lastRequestTime < 5 * 1000L) {
            Log.d("device_sp", "[androidId缓存]（频繁） - " + imei);
            return imei;
        }
        if (TextUtils.isEmpty(imei)) {
            try {
                failNumStr = "" + (Integer.valueOf(failNumStr) + 1);
                DeviceSp.INSTANCE.setAndroidIdRequestCount(Integer.valueOf(failNumStr));
                DeviceSp.INSTANCE.setAndroidIdLastRequestTime(now);
                imei = Settings.System.getString(AppUtils.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                Log.w("device_sp", "[androidId获取] - " + imei);
                DeviceSp.INSTANCE.setAndroidId(imei);
                return DeviceSp.INSTANCE.getAndroidId();
            } catch (Exception e) {
                DeviceSp.INSTANCE.setAndroidId("");
            }
        }
        return imei;
    }

    /**
     * Hashes the default-charset bytes. Masking with 255 gives the unsigned byte, and short values
     * are zero-padded. Any failure is rethrown as a RuntimeException instead of returning null.
     */
    public static String md5(String content) {

        try {
            java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(content.getBytes());

            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                int d = digest[i];
                d = d & 255;
                if (d < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(d));
            }
            return sb.toString();

        } catch (Exception e) {

            throw new RuntimeException(e);

        }
    }

    /**
     * Joins the command's stdout lines with no separators, so output "5.0.0\n" becomes "5.0.0".
     * Returns "" when there is no output and null if starting or reading the process throws.
     */
    public static String execCommand(String command) {
        BufferedReader reader = null;
        InputStreamReader in = null;
        String result = null;
        try {
            Process proc = Runtime.getRuntime().exec(command);
            in = new InputStreamReader(proc.getInputStream());
            reader = new BufferedReader(in);
            StringBuilder builder = new StringBuilder();
            String tmp;
            while ((tmp = reader.readLine()) != null) {
                builder.append(tmp);
            }
            result = builder.toString();
        } catch (Throwable e) {
            Log.i("SA.Exec", e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Throwable ex) {
                    Log.i("SA.Exec", ex.getMessage());
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.i("SA.Exec", e.getMessage());
                }
            }
        }
        return result;
    }

    /**
     * Returns "" whenever AppEnterConfig disables device info, and caches nothing in that case, so
     * Build.BRAND is read once it is enabled.
     */
    public static String getDeviceBrand() {
        if (AppEnterConfig.INSTANCE.isDeviceInfoEnabled()) {
            if (!TextUtils.isEmpty(deviceBrand)) {
                return deviceBrand;
            }
            try {
                deviceBrand = Build.BRAND;
            } catch (Throwable ignored) {
                deviceBrand = "";
            }
            return deviceBrand;
        } else {
            return "";
        }
    }

    /**
     * Unlike brand and model, this is not gated by AppEnterConfig.
     */
    public static String getDeviceManufacturer() {
        if (TextUtils.isEmpty(deviceManufacturer)) {
            try {
                deviceManufacturer = Build.MANUFACTURER;
            } catch (Exception e) {
                deviceManufacturer = "";
            }
        }
        return deviceManufacturer;
    }


    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Always returns the fixed string "13"; the device's actual version is never read.
     */
    public static String getOsMajorVersion() {
        if (TextUtils.isEmpty(osMajorVersion)) {
            osMajorVersion = String.valueOf(13);
        }
        return osMajorVersion;
    }

    /**
     * Returns a network class. A missing, unavailable or unconnected active network gives
     * disconnected, Wi-Fi gives -101, and mobile gives the TelephonyManager code. Any other
     * transport, or an exception before the type is set, stays at 0, which maps to unknown.
     */
    @SuppressLint("MissingPermission")
    private static int getNetworkCategory(Context context) {
        int networkType = NETWORK_TYPE_UNKNOWN;

        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info != null && info.isAvailable() && info.isConnected()) {
                int type = info.getType();
                if (type == ConnectivityManager.TYPE_WIFI) {
                    networkType = NETWORK_WIFI;
                } else if (type == ConnectivityManager.TYPE_MOBILE) {
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    networkType = telephonyManager.getNetworkType();
                }
            } else {
                networkType = NETWORK_DISCONNECTED;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapNetworkType(networkType);
    }

    /**
     * Groups the telephony codes into 2G, 3G and 4G classes and passes the two negative sentinels
     * through.
     */
    private static int mapNetworkType(int networkType) {
        switch (networkType) {
            case NETWORK_DISCONNECTED:
                return NETWORK_CLASS_DISCONNECTED;
            case NETWORK_WIFI:
                return NETWORK_CLASS_WIFI;
            case NETWORK_TYPE_GPRS:
            case NETWORK_TYPE_EDGE:
            case NETWORK_TYPE_CDMA:
            case NETWORK_TYPE_1XRTT:
            case NETWORK_TYPE_IDEN:
                return NETWORK_CLASS_2G;
            case NETWORK_TYPE_UMTS:
            case NETWORK_TYPE_EVDO_0:
            case NETWORK_TYPE_EVDO_A:
            case NETWORK_TYPE_HSDPA:
            case NETWORK_TYPE_HSUPA:
            case NETWORK_TYPE_HSPA:
            case NETWORK_TYPE_EVDO_B:
            case NETWORK_TYPE_EHRPD:
            case NETWORK_TYPE_HSPAP:
                return NETWORK_CLASS_3G;
            case NETWORK_TYPE_LTE:
                return NETWORK_CLASS_4G;
            default:
                return NETWORK_CLASS_UNKNOWN;
        }

    }

    public static String getDeviceName() {
        return Build.DEVICE;
    }

    /**
     * Only a non-empty FzPref value is cached; an empty one is read again on the next call.
     */
    public static String getDeviceId() {
        if (TextUtils.isEmpty(deviceIdCache)) {
            deviceIdCache = FzPref.INSTANCE.getDeviceId();
        }
        return deviceIdCache;
    }

    /**
     * Reads the system property first. The shell getprop for the same key runs only when that read
     * is empty. Returns null on devices that are not Harmony.
     */
    public static String getHarmonyVersion() {
        if (isHarmonyOs()) {
            String sysProp = getSystemProperty("hw_sc.build.platform.version", "");
            if (TextUtils.isEmpty(sysProp)) {
                sysProp = execCommand(HARMONY_VERSION_PROP_COMMAND);
            }
            return sysProp;
        } else {
            return null;
        }
    }

    /**
     * On mobile this returns the first non-loopback IPv4 address in interface enumeration order,
     * which may belong to any interface. On Wi-Fi the address comes from WifiInfo. Any other
     * transport, no connection or a SocketException gives "".
     */
    public static String getIpAddress(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                try {
                    for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                        NetworkInterface intf = en.nextElement();

                        for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                            InetAddress inetAddress = enumIpAddr.nextElement();
                            if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                                return inetAddress.getHostAddress();
                            }
                        }
                    }
                } catch (SocketException e) {
                    e.printStackTrace();
                }
            } else {
                if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    return formatIpAddress(wifiInfo.getIpAddress());
                }
            }
        }

        return "";
    }

    /**
     * Calls SystemProperties.get by reflection. A null or empty value, or any failure, returns
     * def.
     */
    private static String getSystemProperty(String key, String def) {
        try {
            Class<?> spClz = Class.forName("android.os.SystemProperties");
            String value = (String) spClz.getDeclaredMethod("get", String.class).invoke(spClz, key);
            if (TextUtils.isEmpty(value)) {
                return def;
            } else {
                return value;
            }
        } catch (Throwable e) {
            Log.i("SA.SystemProperties", e.getMessage());
            return def;
        }
    }

    /**
     * Lookup order: a cached non-empty value, then the Walle channel, then the channel saved in
     * FzPref, then the APP_CHANNEL manifest meta-data. The Walle channel is ignored when empty or
     * "0", and is saved to FzPref when used.
     */
    public static String getChannel() {
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }

        String installChannel = WalleChannelReader.getChannel(AppUtils.getContext());
        Log.d("adjust_log", "walle获取渠道号 getInstallChannel: " + installChannel);
        if (!TextUtils.isEmpty(installChannel) && !installChannel.equals("0")) {
            channel = installChannel;
            FzPref.INSTANCE.setChannel(installChannel);
            return channel;
        }

        if (!TextUtils.isEmpty(FzPref.INSTANCE.getChannel())) {
            channel = FzPref.INSTANCE.getChannel();
            return channel;
        }

        // Stays "error channel" if the lookup throws, for example when metaData is null.
        String metaDataChannel = "error channel";
        try {
            ApplicationInfo info;
            synchronized (AppUtils.getContext().getPackageManager()) {
                info = AppUtils.getContext().getPackageManager().getApplicationInfo(AppVersionUtils.getPackageName(AppUtils.getContext()), PackageManager.GET_META_DATA);
            }
            // An absent key returns null here, and null fails the isEmpty cache check, so the next
            // call repeats the lookup.
            metaDataChannel = info.metaData.getString("APP_CHANNEL");
        } catch (Throwable throwable) {
        }
        Log.d("adjust_log", "原来获取渠道号方式 getInstallChannel: " + metaDataChannel);
        // A non-empty result, "error channel" included, is cached for the life of the process.
        channel = metaDataChannel;
        return metaDataChannel;
    }


    /**
     * Always returns the fixed string "16".
     */
    public static String getSdkVersionTag() {
        if (TextUtils.isEmpty(sdkVersionTag)) {
            sdkVersionTag = String.valueOf(16);
        }
        return sdkVersionTag;
    }

    /**
     * Cached once, so unlike getWifiFlag this keeps reporting the network type seen on the first
     * call.
     */
    public static String getNetworkType() {
        if (TextUtils.isEmpty(networkType)) {
            try {
                networkType = getNetworkTypeCode(AppUtils.getContext());
            } catch (Exception e) {
                networkType = "unknown";
            }
        }
        return networkType;
    }

    /**
     * The -1 sentinel means the reflection check runs only on the first call; later calls return 0
     * or 1.
     */
    public static int getHarmonyFlag() {
        if (harmonyFlagCache != -1) {
            return harmonyFlagCache;
        }

        if (isHarmonyOs()) {
            harmonyFlagCache = 1;
            return harmonyFlagCache;
        }
        harmonyFlagCache = 0;
        return harmonyFlagCache;
    }

    /**
     * Gated by AppEnterConfig in the same way as getDeviceBrand.
     */
    public static String getDeviceModel() {
        if (AppEnterConfig.INSTANCE.isDeviceInfoEnabled()) {
            if (!TextUtils.isEmpty(deviceModel)) {
                return deviceModel;
            }
            try {
                deviceModel = Build.MODEL;
            } catch (Throwable ignored) {
                deviceModel = "";
            }

            return deviceModel;
        } else {
            return "";
        }
    }

    /**
     * 生成一个 100000 - 999999 之间的随机数
     */
    public static String generateRandomNumber() {
        // A new Random is created on each call.
        Random rd = new Random();
        return String.valueOf(rd.nextInt(RANDOM_RANGE) + RANDOM_MIN_VALUE);
    }

    /**
     * 屏幕密度
     */
    public static String getScreenDensity() {
        if (TextUtils.isEmpty(screenDensity)) {
            try {
                // Stores the float density as text, for example 2.75 becomes "2.75". Any failure
                // stores "-1".
                screenDensity = "" + AppUtils.getContext().getResources().getDisplayMetrics().density;
            } catch (Exception e) {
                screenDensity = "-1";
            }
        }
        return screenDensity;
    }

    public static String getScreenHeight() {
        if (TextUtils.isEmpty(screenHeight)) {
            // Reads the system Resources rather than the app context and caches the first value,
            // so later size or orientation changes are not reflected.
            screenHeight = "" + Resources.getSystem().getDisplayMetrics().heightPixels;
        }
        return screenHeight;
    }

    public static String getScreenWidth() {
        if (TextUtils.isEmpty(screenWidth)) {
            screenWidth = "" + Resources.getSystem().getDisplayMetrics().widthPixels;
        }
        return screenWidth;
    }

    /**
     * Builds the same kind of signature as getUnionSignature, but over imei, androidId and oaid
     * instead of unionId, coid and ncoid.
     */
    public static String getSignature(String nonce, long timestamp, String imei, String androidId, String oaid, String channel, String appVersion) {
        DeviceParamDto deviceParamDto = new DeviceParamDto();
        deviceParamDto.setImei(imei);
        deviceParamDto.setAndroidId(androidId);
        deviceParamDto.setOaid(oaid);
        deviceParamDto.setAppVersion(appVersion);
        deviceParamDto.setChannel(channel);
        deviceParamDto.setNonce(nonce);
        deviceParamDto.setTimestamp("" + timestamp);
        String signSecretCode = "YOUR_SIGN_SECRET";
        return signDeviceParams(deviceParamDto, signSecretCode);
    }

    /**
     * Follows the same rules as signUnionParams: blank optional fields are dropped, nonce and
     * timestamp are always included, the list is sorted, the secret is appended, and the result is
     * hashed with md5.
     */
    public static String signDeviceParams(DeviceParamDto deviceParamDto, String signSecretCode) {
        List<String> args = new ArrayList<>();

        if (!isBlank(deviceParamDto.getImei())) {
            args.add(deviceParamDto.getImei());
        }

        if (!isBlank(deviceParamDto.getAndroidId())) {
            args.add(deviceParamDto.getAndroidId());
        }

        if (!isBlank(deviceParamDto.getOaid())) {
            args.add(deviceParamDto.getOaid());
        }

        if (!isBlank(deviceParamDto.getAppVersion())) {
            args.add(deviceParamDto.getAppVersion());
        }

        if (!isBlank(deviceParamDto.getChannel())) {
            args.add(deviceParamDto.getChannel());
        }

        args.add(deviceParamDto.getNonce());
        args.add(deviceParamDto.getTimestamp());
        Collections.sort(args);

        StringBuilder content = new StringBuilder();
        for (String arg : args) {
            Log.d(LOG_TAG, "getSignature: " + arg);
            content.append(arg);
        }

        // 日志中不输出签名密钥
        Log.i(LOG_TAG, "HttpClientController-getSignature start " + content.toString());

        content.append(signSecretCode);

        return md5(content.toString());
    }

    //空
    public static String getEmptyValue() {
        return "";
    }

}
