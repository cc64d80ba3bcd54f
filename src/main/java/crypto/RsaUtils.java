/*
 * Encrypts UTF-8 text under an RSA public key; the key is parsed again from Base64 on every
 * encrypt call.
 */
package crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA for the request key header (x-r-a): RSA/ECB/PKCS1Padding under an X.509 public key given as
 * Base64, answering Base64 without line breaks so it fits in a header.
 */
public final class RsaUtils {

    public static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    private RsaUtils() {
    }

    public static PublicKey publicKey(String publicKeyBase64) throws Exception {
        byte[] der = Base64.decode(publicKeyBase64, Base64.NO_WRAP);
        // Malformed Base64 or key bytes throw here and propagate to the caller.
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
    }

    public static String encrypt(String plain, String publicKeyBase64) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey(publicKeyBase64));
        // PKCS#1 v1.5 padding caps input at the key's byte length minus 11, e.g. 245 bytes for
        // 2048 bits, giving 256 bytes out and 344 Base64 characters; the padding is random, so the
        // ciphertext differs per call.
        byte[] out = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }
}
