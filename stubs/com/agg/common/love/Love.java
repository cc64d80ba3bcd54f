/*
 * STAND-IN for the private vendor library com.agg.common.love (a native crypto SDK that can't be had
 * here). It keeps the four calls EncryInterceptor makes and does a simple, self-consistent scheme
 * that the replacement server (stubs/server) undoes:
 *   g   - a fresh random AES-128 key (16 letters/digits) for this process
 *   gr  - the RSA public key (X.509, Base64) of product coid 13 / ncoid 16; the server holds the
 *         matching private key in stubs/server/data/rsa_private_key.pem
 *   e   - AES/CBC/PKCS5Padding under that key, random IV; Base64(IV || cipher text), no line breaks
 *   d2  - the inverse of e
 */
package com.agg.common.love;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class Love {

    /** Public key of product (13, 16). */
    public static final String PUBLIC_KEY_13_16 = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA5GGDjjxPnHnWcFwCK2Nbl7C4sM7hDCeCgzS/tyT6qxXU3i2UID1CcCUqIk36+9sKlOsyt7/QzaXYwfxuxOZvx+DPu/xL0lUyfLurjmu2Z9RLnlWdiS3CaE2TCwWbbKyRMjYmRxAtoyyzq1g5l39jCFjwj0bGwfl1SQO8lo/nQbilMbxT9Q7wO0DLroUQHYjUgxQBqNQt0N0fkNxxL4cOe9l3jf/ifdJaw+ahIZt3C5k3o0EcvORCgu2sTXi9VqysSdokakSJkyxB017havqCt6C4lKQJSnWEudr38+6c8D0OhxSFezv8ZEcaQ8lvQjFQFqBzutTNctUC+TPHVjDVDwIDAQAB";

    private static final String AES = "AES/CBC/PKCS5Padding";
    private static final String KEY_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private Love() {
    }

    /** Checks the built-in public key once (SdkInit); a broken key fails here, not mid-request. */
    public static void init(Context context) {
        try {
            KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY_13_16, Base64.NO_WRAP)));
        } catch (Exception e) {
            throw new IllegalStateException("Love: bad public key", e);
        }
    }

    /** A new random AES key; keyId names the key kind ("11" = AES-128). */
    public static String g(Context context, String keyId) {
        StringBuilder key = new StringBuilder(16);
        for (int i = 0; i < 16; i++) {
            key.append(KEY_CHARS.charAt(RANDOM.nextInt(KEY_CHARS.length())));
        }
        return key.toString();
    }

    /** The RSA public key of a product (coid, ncoid). */
    public static String gr(Context context, int coid, int ncoid) {
        if (coid == 13 && ncoid == 16) {
            return PUBLIC_KEY_13_16;
        }
        throw new IllegalArgumentException("Love: no public key for " + coid + "/" + ncoid);
    }

    /** Encrypts text under the AES key. */
    public static String e(Context context, String plain, String aesKey) {
        try {
            byte[] iv = new byte[16];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(AES);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec(aesKey), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + body.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception ex) {
            throw new IllegalStateException("Love.e failed", ex);
        }
    }

    /** Decrypts what e (or the server, the same way) produced. */
    public static String d2(Context context, String cipherText, String aesKey) {
        try {
            byte[] in = Base64.decode(cipherText.trim(), Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(AES);
            cipher.init(Cipher.DECRYPT_MODE, keySpec(aesKey), new IvParameterSpec(Arrays.copyOfRange(in, 0, 16)));
            return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            throw new IllegalStateException("Love.d2 failed", ex);
        }
    }

    private static SecretKeySpec keySpec(String aesKey) {
        return new SecretKeySpec(aesKey.getBytes(StandardCharsets.UTF_8), "AES");
    }
}
