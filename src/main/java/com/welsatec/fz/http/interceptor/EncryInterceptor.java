/*
 * OkHttp interceptor that passes POST bodies and GET query strings to Love.e with a shared key,
 * adds x-r-a, x-c-i and x-n-i headers, and for a marked 200 response swaps in the output of
 * Love.d2 as the body. The key lives in the static Holder.mAesKey, is filled by initAesKey and is
 * reused for every request and response. Each intercept calls SdkInit.init() and initAesKey()
 * before the key is read.
 */
package com.welsatec.fz.http.interceptor;

import android.text.TextUtils;
import android.util.Log;

import com.agg.common.love.Love;
import com.welsatec.fz.utils.AppUtils;

import java.io.IOException;
import java.net.URLEncoder;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

import crypto.RsaUtils;
import app.util.DeviceParamUtils;
import app.util.SdkInit;

public class EncryInterceptor implements Interceptor {

    private static final String TAG = "EncryInterceptor";

    /**
     * Returns the stored key, which stays null until initAesKey has stored a value.
     */
    public static String getAesKey() {
        return Holder.mAesKey;
    }

    /**
     * Double-checked lock on Holder.class. The unlocked check skips locking once a key exists, and
     * the locked recheck stops two threads from both filling it. An empty result from Love.g
     * leaves the field empty, so the next call tries again.
     */
    public static void initAesKey() {
        if (TextUtils.isEmpty(Holder.mAesKey)) {
            synchronized (Holder.class) {
                if (TextUtils.isEmpty(Holder.mAesKey)) {
                    Holder.mAesKey = Love.g(AppUtils.getContext(), "11");
                }
            }
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The whole rewrite runs inside one try, so every failure leaves through the two catches
        // at the end.
        try {
            Request request = chain.request();
            HttpUrl httpUrl = request.url();
            // Used for the rebuilt response when the request is not POST. For POST it is replaced
            // by the body's own type, when the body has one.
            MediaType contentType = MediaType.parse("text/plain; charset=utf-8");

            // Both calls run on every request. initAesKey does no work once a non-empty key is
            // stored.
            SdkInit.init();
            initAesKey();

            Log.i(TAG, "encrypt start url = " + httpUrl.toString());
            // Only POST and GET are rewritten. Any other method is sent unchanged but still goes
            // through the response handling below.
            if (request.method().equals("POST")) {
                RequestBody requestBody = request.body();
                Buffer buffer = new Buffer();
                // The body is read to text here, and the rebuilt body below replaces it entirely.
                requestBody.writeTo(buffer);
                String paramsString = buffer.readUtf8();
                contentType = requestBody.contentType() != null ? requestBody.contentType() : contentType;
                Log.d(TAG, "请求参数 mediaType: " + contentType);
                buffer.close();
                Log.i(TAG, "EncryInterceptor POST the request method is post form ");
                Log.i(TAG, "EncryInterceptor POST params string is " + httpUrl.toString());
                Log.i(TAG, "EncryInterceptor POST the aes random key is set: " + !TextUtils.isEmpty(Holder.mAesKey));

                // The OS major version and SDK tag strings are parsed as ints for Love.gr. A
                // non-numeric value throws NumberFormatException, which the last catch rethrows
                // wrapped in an IOException.
                String encryKey = RsaUtils.encrypt(Holder.mAesKey, Love.gr(AppUtils.getContext(), Integer.parseInt(DeviceParamUtils.getOsMajorVersion()), Integer.parseInt(DeviceParamUtils.getSdkVersionTag())));
                Log.i("EncryInterceptor POST", "the key encrypt by rsa is " + encryKey);
                String paramsStr = Love.e(AppUtils.getContext(), paramsString, Holder.mAesKey);
                // The new body keeps the original content type (text/plain when it had none) even
                // though its text has changed.
                RequestBody newRequestBody = RequestBody.create(contentType, paramsStr);
                Log.i(TAG, "EncryInterceptor POST the params string encrypt by aes is " + paramsStr);
                // Content-Type and Content-Length are taken from the new body, so the length is
                // that of the new text, not the original.
                request = request.newBuilder()
                        .header("Content-Type", newRequestBody.contentType().toString())
                        .header("Content-Length", String.valueOf(newRequestBody.contentLength()))
                        .method(request.method(), newRequestBody)
                        .header("x-r-a", encryKey)
                        .header("x-c-i", DeviceParamUtils.getOsMajorVersion())
                        .header("x-n-i", DeviceParamUtils.getSdkVersionTag())
                        .build();


            } else if (request.method().equals("GET")) {
                Log.i(TAG, "EncryInterceptor the request method is get ");
                httpUrl = request.url();
                String scheme = httpUrl.scheme();
                String host = httpUrl.host();
                int port = httpUrl.port();
                String encodePath = httpUrl.encodedPath();
                // encodedQuery() is null when the URL has no query, and that sends the request
                // down the no-params branch.
                String paramsString = httpUrl.encodedQuery();
                Log.i(TAG, "EncryInterceptor GET params string is " + httpUrl.toString());
                Log.i(TAG, "EncryInterceptor GET the aes random key is set: " + !TextUtils.isEmpty(Holder.mAesKey));
                String encryKey = RsaUtils.encrypt(Holder.mAesKey, Love.gr(AppUtils.getContext(), Integer.parseInt(DeviceParamUtils.getOsMajorVersion()), Integer.parseInt(DeviceParamUtils.getSdkVersionTag())));
                Log.i(TAG, "EncryInterceptor GET the key encrypt by rsa is " + encryKey);
                if (!TextUtils.isEmpty(paramsString)) {
                    String paramsStr = Love.e(AppUtils.getContext(), paramsString, Holder.mAesKey);
                    // The output is URL-encoded as one string and becomes the entire query,
                    // replacing all the original name=value pairs.
                    paramsStr = URLEncoder.encode(paramsStr, "utf-8");
                    Log.i("EncryInterceptor GET", "the params string encrypt by aes is " + paramsStr);
                    Log.i("EncryInterceptor GET", "newrequest is " + httpUrl.toString() + "?" + paramsStr);
                    // port() returns the scheme default, such as 443 for https, when the URL names
                    // no port, so the rebuilt URL always states a port.
                    if (!TextUtils.isEmpty(String.valueOf(port))) {
                        request = request.newBuilder().header("x-r-a", encryKey)
                                .header("x-c-i", DeviceParamUtils.getOsMajorVersion())
                                .header("x-n-i", DeviceParamUtils.getSdkVersionTag())
                                .url(scheme + ":" + host + ":" + port + encodePath + "?" + paramsStr)
                                .build();
                    } else {
                        request = request.newBuilder().header("x-r-a", encryKey)
                                .header("x-c-i", DeviceParamUtils.getOsMajorVersion())
                                .header("x-n-i", DeviceParamUtils.getSdkVersionTag())
                                .url(scheme + ":" + host + encodePath + "?" + paramsStr)
                                .build();
                    }

                } else {
                    Log.i("EncryInterceptor GET", "params string  is null ");
                    Log.i("EncryInterceptor GET", "newrequest is " + httpUrl.toString());
                    // Without a query the URL is rebuilt from the same parts with no '?', so apart
                    // from the explicit port only the headers differ.
                    if (!TextUtils.isEmpty(String.valueOf(port))) {
                        request = request.newBuilder().header("x-r-a", encryKey)
                                .header("x-c-i", DeviceParamUtils.getOsMajorVersion())
                                .header("x-n-i", DeviceParamUtils.getSdkVersionTag())
                                .url(scheme + ":" + host + ":" + port + encodePath)
                                .build();
                    } else {
                        request = request.newBuilder().header("x-r-a", encryKey)
                                .header("x-c-i", DeviceParamUtils.getOsMajorVersion())
                                .header("x-n-i", DeviceParamUtils.getSdkVersionTag())
                                .url(scheme + ":" + host + encodePath)
                                .build();
                    }
                }
            }

            Log.i(TAG, "url " + httpUrl.toString() + " request end..\n\n\n");

            Response response = chain.proceed(request);
            String respHeader = response.header("x-r-a");
            Log.d(TAG, "EncryInterceptor respHeader: " + respHeader);
            // The body is only replaced when the status is 200 and the x-r-a response header is
            // exactly "1". Any other response is returned untouched.
            if (response.code() == 200 && respHeader != null && "1".equals(respHeader)) {

                ResponseBody body = response.body();
                // string() reads the whole response body into memory, and the Love.d2 output for
                // that text becomes the new body.
                String result = body.string();
                Log.i(TAG, httpUrl.toString() + " response is " + result);
                String jiemi = Love.d2(AppUtils.getContext(), result, Holder.mAesKey);
                Log.i(TAG, httpUrl.toString() + " response decrypted");
                body.close();
                // The new body's type comes from the request side, not from the server's
                // Content-Type header.
                ResponseBody newBody = ResponseBody.create(contentType, jiemi);
                response = response.newBuilder().body(newBody).build();
                response.close();
                return response;
            }
            return response;
        } catch (IOException e) {
            // IOExceptions are logged and rethrown unchanged.
            e.printStackTrace();
            throw e;
        } catch (Throwable e) {
            // Any other Throwable, even an Error, is wrapped in an IOException, the only checked
            // type intercept may throw.
            e.printStackTrace();
            throw new IOException(e);
        }
    }

    /**
     * Static holder for the shared key. mAesKey is public, so code outside initAesKey can also set
     * it.
     */
    public static class Holder {
        public static String mAesKey;
    }

}
