// Part of the stand-in for the company's web service (tests and the start only, never part of the app).
package standin;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the app's requests: AES/CBC/PKCS5Padding, key = IV = the first 16 UTF-8 bytes of the
 * key string (zero-padded when shorter), Base64 with line breaks.
 */
public final class Crypto {
    private final byte[] keyBytes = new byte[16];

    public Crypto(String key) {
        byte[] src = key.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(src, 0, keyBytes, 0, Math.min(src.length, 16));
    }

    /**
     * Decrypts a {@code cons_string}: Base64 (whitespace and line breaks ignored), then AES.
     *
     * @throws IllegalArgumentException when the text is not Base64 or does not decrypt
     */
    public String decrypt(String base64) {
        String compact = base64 == null ? "" : base64.replaceAll("\\s+", "");
        if (compact.isEmpty()) {
            throw new IllegalArgumentException("empty cons_string");
        }
        try {
            byte[] cipherText = Base64.getDecoder().decode(compact);
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(cipherText), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            throw new IllegalArgumentException("cons_string does not decrypt: " + e.getMessage(), e);
        }
    }

    private Cipher cipher(int mode) throws GeneralSecurityException {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
        return c;
    }
}
