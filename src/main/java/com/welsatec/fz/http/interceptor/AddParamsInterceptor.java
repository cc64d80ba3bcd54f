/*
 * OkHttp interceptor that adds shared parameters to each outgoing request before forwarding it
 * down the chain. The shared parameters are the OS and SDK tags, version name and code, channel,
 * device id and first-link time, plus a fresh _tid and a _sign computed from it. Where they go
 * depends on method and body: form POSTs get extra form fields, and JSON POSTs get them merged
 * into the JSON object. Multipart and other POSTs, and all non-POST requests, get them as query
 * parameters. Both addSpecialParam overloads add raw device fields for a few endpoints, but only
 * while the device id is empty.
 */
package com.welsatec.fz.http.interceptor;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.welsatec.fz.config.FzPref;
import com.welsatec.fz.http.bean.PublicBean;
import com.welsatec.fz.utils.AppUtils;
import com.welsatec.fz.utils.AppVersionUtils;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import com.google.gson.reflect.TypeToken;
import app.util.DeviceParamUtils;
import app.util.SignUtils;

public class AddParamsInterceptor implements Interceptor {

    private static final String TAG = "AddParamsInterceptor";

    /**
     * Returns the response for a rewritten copy of the request. OkHttp requests are immutable, so
     * every change goes through newBuilder() and the incoming Request itself is never altered.
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The method name is compared exactly, so only "POST" takes this branch. Every other
        // method, including PUT and DELETE, goes to the query-string path at the end.
        if (request.method().equals("POST")) {
            // Only an OkHttp FormBody is rebuilt field by field. Any other POST body goes to the
            // else branch and is handled by its content type.
            if (request.body() instanceof FormBody) {
                //表单提交请求
                FormBody.Builder bodyBuilder = new FormBody.Builder();
                FormBody oldFormBody = (FormBody) request.body();
                // Copies the existing fields in their encoded form, so addEncoded does not encode
                // them a second time. The shared fields are appended after these. A name the
                // caller already sent therefore appears twice in the form.
                for (int i = 0; i < oldFormBody.size(); i++) {
                    String encodedName = oldFormBody.encodedName(i);
                    String encodedValue = oldFormBody.encodedValue(i);
                    bodyBuilder.addEncoded(encodedName, encodedValue);
                }

                // _sign is computed from this _tid, so the pair belongs to this one request and
                // both go into the same body.
                String _tid = SignUtils.generateRequestId();
                String _sign = SignUtils.computeSign(_tid);

                // Read once and sent as union_id. An empty or null id is sent as "", which is also
                // the case where addSpecialParam adds the raw device fields.
                String unionId = DeviceParamUtils.getDeviceId();
                //通用参数
                addSpecialParam(request.url().toString(), bodyBuilder);
                //新参数
                bodyBuilder.addEncoded(PublicBean.coid, DeviceParamUtils.getOsMajorVersion())
                        .addEncoded(PublicBean.ncoid, DeviceParamUtils.getSdkVersionTag())
                        .addEncoded(PublicBean.channel, DeviceParamUtils.getChannel())
                        .addEncoded(PublicBean.FirstLinkTime, AppVersionUtils.getFirstLinkTime())
                        .addEncoded(PublicBean.verCode, "" + AppVersionUtils.getVersionCode(AppUtils.getContext()))
                        .addEncoded(PublicBean.verName, "" + AppVersionUtils.getVersionName(AppUtils.getContext()))
                        .addEncoded(PublicBean.installChannel, DeviceParamUtils.getChannel())
                        .addEncoded(PublicBean.union_id, !TextUtils.isEmpty(unionId) ? unionId : "")
                        .addEncoded(PublicBean._tid, _tid)
                        .addEncoded(PublicBean._sign, _sign);

                // Building fixes the field list. The new request keeps the original URL and
                // headers, and only the body is swapped.
                FormBody formBody = bodyBuilder.build();
                Request newRequest = request.newBuilder().post(formBody).build();
                return chain.proceed(newRequest);
            } else {
                //非表单请求

                String _tid = SignUtils.generateRequestId();
                // This branch covers JSON, multipart and any other non-form POST body. The single
                // _tid and _sign made here are used by whichever sub-branch runs.
                String _sign = SignUtils.computeSign(_tid);

                // newBuilder collects header and URL changes. requestUrl is a separate copy of the
                // URL that only the multipart and other-body paths put back into the request.
                Request.Builder newBuilder = request.newBuilder();
                HttpUrl.Builder requestUrl = request.url().newBuilder();

                // The URL is kept as a string for the substring checks on biddingReport/report
                // below.
                String url = request.url().toString();
                // Only whether a token exists is logged, never the token value.
                Log.d(TAG, "token present: " + !TextUtils.isEmpty(FzPref.INSTANCE.getToken()));
                // Auth headers are added to every non-form POST while a token is stored, except
                // requests to the biddingReport/report path.
                if (!TextUtils.isEmpty(FzPref.INSTANCE.getToken()) && !url.contains("biddingReport/report")) {
                    newBuilder.header("authTokenkey", "authTokenkey");
                    newBuilder.header("authToken", FzPref.INSTANCE.getToken());
                }
                //新增参数
                String new_url = request.url().newBuilder()
                        .addQueryParameter(PublicBean.union_id, TextUtils.isEmpty(DeviceParamUtils.getDeviceId()) ? "" : DeviceParamUtils.getDeviceId())
                        .addQueryParameter(PublicBean.coid, DeviceParamUtils.getOsMajorVersion())
                        .addQueryParameter(PublicBean.ncoid, DeviceParamUtils.getSdkVersionTag())
                        .addQueryParameter(PublicBean.verCode, "" + AppVersionUtils.getVersionCode(AppUtils.getContext()))
                        .build().toString();
                // new_url is the original URL plus union_id, coid, ncoid and verCode. Only the
                // JSON path uses it, and that path also puts those same keys in the body, so they
                // are sent twice.
                Log.d(TAG, "intercept url: "+url + " newUrl: "+new_url);

                //通用参数
                addSpecialParam(url, requestUrl);

                RequestBody requestBody = request.body();
                // resultRequest starts as the original request plus any auth headers. The JSON
                // path keeps it unchanged when the body is empty or parsing throws, and that
                // version is then sent.
                Request resultRequest = newBuilder.build();
                // The branch is picked by substring, so "application/json; charset=utf-8" and
                // similar variants all take the JSON path. A body without a type gives "null".
                String mediaTypeStr = String.valueOf(requestBody.contentType());
                Log.d(TAG, "mediaTypeStr: " + mediaTypeStr);

                if (mediaTypeStr.contains("application/json")) {
                    //json请求提交
                    try {
                        // The body is copied into an in-memory buffer and read back as UTF-8 text.
                        Buffer requestBuffer = new Buffer();
                        requestBody.writeTo(requestBuffer);
                        String oldParams = requestBuffer.readUtf8();
                        requestBuffer.close();
                        if (!TextUtils.isEmpty(oldParams)) {
                            Log.d(TAG, "请求参数-----");
                            // A JSON body that is an array or a bare value, not an object, makes
                            // fromJson throw. The catch below logs it, and the unchanged
                            // resultRequest is sent.
                            Gson gson = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
                            HashMap<String, Object> paramsMap = gson.fromJson(oldParams, new TypeToken<HashMap<String, Object>>() {
                            }.getType());
                            // An object with no keys is swapped for a fresh empty map. Either way,
                            // each shared key is then put into the map and replaces any same-named
                            // key the caller sent, unlike the form path, which duplicates it.
                            if (paramsMap.keySet().size() <= 0) {
                                paramsMap = new HashMap<>();
                            }
                            //新参数
                            paramsMap.put(PublicBean.coid, DeviceParamUtils.getOsMajorVersion());
                            paramsMap.put(PublicBean.ncoid, DeviceParamUtils.getSdkVersionTag());
                            paramsMap.put(PublicBean.verName, "" + AppVersionUtils.getVersionName(AppUtils.getContext()));
                            paramsMap.put(PublicBean.verCode, "" + AppVersionUtils.getVersionCode(AppUtils.getContext()));
                            paramsMap.put(PublicBean.installChannel, DeviceParamUtils.getChannel());
                            String unionId = DeviceParamUtils.getDeviceId();
                            paramsMap.put(PublicBean.union_id, !TextUtils.isEmpty(unionId) ? unionId : "");
                            paramsMap.put(PublicBean.FirstLinkTime, AppVersionUtils.getFirstLinkTime());
                            paramsMap.put(PublicBean._tid, _tid);
                            paramsMap.put(PublicBean.channel, DeviceParamUtils.getChannel());
                            paramsMap.put(PublicBean._sign, _sign);

                            // Values are typed Object, and whole JSON numbers are read as Long, so
                            // an original {"page":5} is written back as "page":5.
                            String jsonStr = new Gson().toJson(paramsMap);
                            Log.d(TAG, "jsonStr");
                            // The rebuilt body always declares application/json with UTF-8,
                            // whatever charset or parameters the original content type had.
                            RequestBody newRequestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr);
                            // Requests to biddingReport/report keep their original URL and got no
                            // auth headers above. All other requests switch to new_url with its
                            // extra query parameters.
                            if(url.contains("biddingReport/report")){
                                resultRequest = newBuilder.url(url).post(newRequestBody).build();
                            }else{
                                resultRequest = newBuilder.url(new_url).post(newRequestBody).build();
                            }

                        }
                    } catch (Exception exception) {
                        // On any failure the error is only logged, and the unchanged resultRequest
                        // is still sent.
                        Log.d(TAG, "intercept message: " + exception.getMessage());
                        exception.printStackTrace();
                    }

                } else if (mediaTypeStr.contains("multipart/form-data")) {
                    //MultiPart多文件和图片上传,

                    //新参数
                    requestUrl.addQueryParameter(PublicBean.coid, DeviceParamUtils.getOsMajorVersion());
                    // The multipart body is left as it is. The shared values go into requestUrl,
                    // which already holds anything addSpecialParam added.
                    requestUrl.addQueryParameter(PublicBean.ncoid, DeviceParamUtils.getSdkVersionTag());
                    requestUrl.addQueryParameter(PublicBean.verName, "" + AppVersionUtils.getVersionName(AppUtils.getContext()));
                    requestUrl.addQueryParameter(PublicBean.verCode, "" + AppVersionUtils.getVersionCode(AppUtils.getContext()));
                    requestUrl.addQueryParameter(PublicBean.installChannel, DeviceParamUtils.getChannel());
                    String unionId = DeviceParamUtils.getDeviceId();
                    requestUrl.addQueryParameter(PublicBean.union_id, !TextUtils.isEmpty(unionId) ? unionId : "");
                    requestUrl.addQueryParameter(PublicBean.FirstLinkTime, AppVersionUtils.getFirstLinkTime());
                    requestUrl.addQueryParameter(PublicBean._tid, _tid);
                    requestUrl.addQueryParameter(PublicBean.channel, DeviceParamUtils.getChannel());
                    requestUrl.addQueryParameter(PublicBean._sign, _sign);

                    // Setting the URL from requestUrl is what makes the added query parameters
                    // take effect. The auth headers set earlier on newBuilder are kept.
                    newBuilder.url(requestUrl.build());
                    resultRequest = newBuilder.build();

                } else {
                    //其他类型:请求体中的参数转为 URL 参数
                    try {
                        // Other bodies are read as JSON, and each top-level entry becomes a query
                        // parameter via toString(). For example, {"page":2} gives page=2, and a
                        // null gives an empty value.
                        Buffer requestBuffer = new Buffer();
                        requestBody.writeTo(requestBuffer);
                        String oldParams = requestBuffer.readUtf8();
                        requestBuffer.close();
                        if (!TextUtils.isEmpty(oldParams)) {
                            Log.d(TAG, "请求参数-----");
                            Gson gson = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
                            HashMap<String, Object> paramsMap = gson.fromJson(oldParams, new TypeToken<HashMap<String, Object>>() {
                            }.getType());
                            if (paramsMap.keySet().size() > 0) {
                                for (String key : paramsMap.keySet()) {
                                    Log.d(TAG, "addSpecialParam key: " + key);
                                    // Values come from toString(), so a nested object is sent as
                                    // Java map text such as {a=1}, not as JSON, and a fractional
                                    // number such as 2.5 is sent as 2.5.
                                    requestUrl.addQueryParameter(key, paramsMap.get(key) == null ? "" : paramsMap.get(key).toString());
                                }
                            }
                        }
                    } catch (Exception exception) {
                        // A body that cannot be read or parsed is skipped, and the shared
                        // parameters below are still added.
                        exception.printStackTrace();
                    }

                    //新参数
                    requestUrl.addQueryParameter(PublicBean.coid, DeviceParamUtils.getOsMajorVersion());
                    // The original body is not removed. These requests carry both their body and
                    // the query parameters built from it.
                    requestUrl.addQueryParameter(PublicBean.ncoid, DeviceParamUtils.getSdkVersionTag());
                    requestUrl.addQueryParameter(PublicBean.verName, "" + AppVersionUtils.getVersionName(AppUtils.getContext()));
                    requestUrl.addQueryParameter(PublicBean.verCode, "" + AppVersionUtils.getVersionCode(AppUtils.getContext()));
                    requestUrl.addQueryParameter(PublicBean.installChannel, DeviceParamUtils.getChannel());
                    String unionId = DeviceParamUtils.getDeviceId();
                    requestUrl.addQueryParameter(PublicBean.union_id, !TextUtils.isEmpty(unionId) ? unionId : "");
                    requestUrl.addQueryParameter(PublicBean.FirstLinkTime, AppVersionUtils.getFirstLinkTime());
                    requestUrl.addQueryParameter(PublicBean._tid, _tid);
                    requestUrl.addQueryParameter(PublicBean.channel, DeviceParamUtils.getChannel());
                    requestUrl.addQueryParameter(PublicBean._sign, _sign);

                    // The request keeps its POST method and body. Only the URL is replaced by
                    // requestUrl.
                    newBuilder.url(requestUrl.build());
                    resultRequest = newBuilder.build();
                }

                // Whichever sub-branch ran, a single call to proceed sends resultRequest.
                return chain.proceed(resultRequest);
            }
        } else {
            //非 POST 请求
            String _tid = SignUtils.generateRequestId();
            // For every non-POST method the body is left alone and all values go into the query
            // string. No auth headers are added on this path.
            String _sign = SignUtils.computeSign(_tid);

            Request.Builder newBuilder = request.newBuilder();
            HttpUrl.Builder requestUrl = request.url().newBuilder();

            //通用参数
            addSpecialParam(request.url().toString(), requestUrl);

            String unionId = DeviceParamUtils.getDeviceId();
            // Substring checks pick the parameter set. device/uid gets coid, ncoid and union_id,
            // device/system gets none of them, and any other URL gets those three plus channel.
            if (request.url().toString().contains("device/uid")) {
                //新参数
                requestUrl.addQueryParameter(PublicBean.coid, DeviceParamUtils.getOsMajorVersion());
                requestUrl.addQueryParameter(PublicBean.ncoid, DeviceParamUtils.getSdkVersionTag());
                requestUrl.addQueryParameter(PublicBean.union_id, TextUtils.isEmpty(unionId) ? "" : unionId);
            } else if (request.url().toString().contains("device/system")) {
                //不增加参数
            } else {
                //新参数
                requestUrl.addQueryParameter(PublicBean.coid, DeviceParamUtils.getOsMajorVersion());
                requestUrl.addQueryParameter(PublicBean.ncoid, DeviceParamUtils.getSdkVersionTag());
                requestUrl.addQueryParameter(PublicBean.channel, DeviceParamUtils.getChannel());
                requestUrl.addQueryParameter(PublicBean.union_id, TextUtils.isEmpty(unionId) ? "" : unionId);
            }

            // These six parameters are added for every non-POST URL, including device/system.
            requestUrl.addQueryParameter(PublicBean.verName, "" + AppVersionUtils.getVersionName(AppUtils.getContext()));
            requestUrl.addQueryParameter(PublicBean.verCode, "" + AppVersionUtils.getVersionCode(AppUtils.getContext()));
            requestUrl.addQueryParameter(PublicBean.installChannel, DeviceParamUtils.getChannel());
            requestUrl.addQueryParameter(PublicBean.FirstLinkTime, AppVersionUtils.getFirstLinkTime());
            requestUrl.addQueryParameter(PublicBean._tid, _tid);
            requestUrl.addQueryParameter(PublicBean._sign, _sign);

            // The URL is rebuilt from requestUrl, so any query parameters already on it stay, and
            // the new ones are appended after them.
            Request newResult = newBuilder.url(requestUrl.build()).build();

            return chain.proceed(newResult);
        }
    }

    //设备id为空时,按接口追加设备参数
    private void addSpecialParam(String url, FormBody.Builder bodyBuilder) {
        // The device id is read again here instead of being passed in. A non-empty id ends the
        // method before any field is added.
        String unionId = DeviceParamUtils.getDeviceId();
        if (!TextUtils.isEmpty(unionId)) {
            return;
        }
        // The stat and device-info endpoints get the full set of device fields. The two switch
        // endpoints get manufacture alone, and any other URL gets nothing.
        if (url.contains("/Stat/AdverLog") || url.contains("/active/deviceinfo")) {
            // resolution joins width and height with '*', so 1080 and 2340 give 1080*2340.
            bodyBuilder
                    .addEncoded("imei", DeviceParamUtils.getImei())
                    .addEncoded("oaid", DeviceParamUtils.getOaid())
                    .addEncoded("androidId", DeviceParamUtils.getAndroidId())
                    .addEncoded("deviceModel", DeviceParamUtils.getDeviceModel())
                    .addEncoded("manufacture", DeviceParamUtils.getDeviceManufacturer())
                    .addEncoded("brand", DeviceParamUtils.getDeviceBrand())
                    .addEncoded("density", DeviceParamUtils.getScreenDensity())
                    .addEncoded("resolution", DeviceParamUtils.getScreenWidth() + "*" + DeviceParamUtils.getScreenHeight())
                    .addEncoded("sdk_ver", "" + DeviceParamUtils.getSdkInt())
                    .addEncoded("systemVer", DeviceParamUtils.getOsVersion());

        } else if (url.contains("/AdsSwitch/GetSwitch") || url.contains("/AppKeeper/GetCommonSwitchList")) {
            bodyBuilder
                    .addEncoded("manufacture", DeviceParamUtils.getDeviceManufacturer());
        }
    }

    //设备id为空时,按接口追加设备参数
    private void addSpecialParam(String url, HttpUrl.Builder requestUrl) {
        // Same rule as the form overload: any non-empty device id returns here, before the URL is
        // touched.
        String unionId = DeviceParamUtils.getDeviceId();
        if (!TextUtils.isEmpty(unionId)) {
            return;
        }
        // Same endpoint choice as the form overload. Here addQueryParameter encodes each value
        // itself.
        if (url.contains("/Stat/AdverLog") || url.contains("/active/deviceinfo")) {
            requestUrl
                    .addQueryParameter("imei", DeviceParamUtils.getImei())
                    .addQueryParameter("oaid", DeviceParamUtils.getOaid())
                    .addQueryParameter("androidId", DeviceParamUtils.getAndroidId())
                    .addQueryParameter("deviceModel", DeviceParamUtils.getDeviceModel())
                    .addQueryParameter("manufacture", DeviceParamUtils.getDeviceManufacturer())
                    .addQueryParameter("brand", DeviceParamUtils.getDeviceBrand())
                    .addQueryParameter("density", DeviceParamUtils.getScreenDensity())
                    .addQueryParameter("resolution", DeviceParamUtils.getScreenWidth() + "*" + DeviceParamUtils.getScreenHeight())
                    .addQueryParameter("sdk_ver", "" + DeviceParamUtils.getSdkInt())
                    .addQueryParameter("systemVer", DeviceParamUtils.getOsVersion());

        } else if (url.contains("/AdsSwitch/GetSwitch") || url.contains("/AppKeeper/GetCommonSwitchList")) {
            requestUrl
                    .addQueryParameter("manufacture", DeviceParamUtils.getDeviceManufacturer());
        }

    }

}
