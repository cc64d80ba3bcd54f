/*
 * Computes a salted hash signature for content and builds request ids from the current epoch
 * seconds and a random UUID.
 */
package app.util;

import com.welsatec.fz.utils.HashUtils;

import java.util.UUID;

//签名工具类
public class SignUtils {

    /**
     * 生成签名
     */
    public static String computeSign(String content) {
        // The salt is hashed first, so the result is digest(lowercase(content) + digest(salt)).
        // toLowerCase uses the default locale.
        String middleKey = HashUtils.digest("YOUR_SIGN_SALT");
        return HashUtils.digest(content.toLowerCase() + middleKey);
    }

    public static String generateRequestId() {
        // 生成当前时间的秒数部分
        String timestamp = getCurrentTimeSeconds();
        UUID uuid = UUID.randomUUID();
        // The id has the form "<seconds>,<uuid>", lower-cased.
        String result = timestamp + "," + uuid;
        return result.toLowerCase();
    }

    // 获取当前秒数
    public static String getCurrentTimeSeconds() {
        long currentTimeMillis = System.currentTimeMillis();
        long currentTimeSeconds = currentTimeMillis / 1000;
        return String.valueOf(currentTimeSeconds);
    }

    public static Long getCurrentTimeSecondsLong() {
        long currentTimeMillis = System.currentTimeMillis();
        return currentTimeMillis / 1000;
    }
}
