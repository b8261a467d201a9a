/*
 * Password-based string encryption: encrypt picks a random salt and IV, gets an AES key from
 * deriveKey, and joins salt, IV and ciphertext as Base64. decrypt splits those fields and derives
 * the same key again from the stored salt.
 */
package com.cyrabex.cyrabex_consumer;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public final class ConfigLookup {
    public static final SecureRandom secureRandom = new SecureRandom();

    // Output format: base64(salt)]base64(iv)]base64(ciphertext)
    public static String encrypt(String plaintext, String password) {
        // A new 32-byte salt on each call gives a new key, so equal inputs encrypt differently.
        byte[] salt = new byte[32];
        secureRandom.nextBytes(salt);
        SecretKeySpec secretKey = deriveKey(password, salt);

        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[] iv = new byte[cipher.getBlockSize()];
            secureRandom.nextBytes(iv);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(iv));
            byte[] cipherBytes = cipher.doFinal(plaintext.getBytes("UTF-8"));
            // With 32 salt bytes, 16 IV bytes and a 5-byte plaintext padded to 16, the fields are
            // 44, 24 and 24 Base64 characters; ']' never occurs in Base64, so it splits cleanly.
            return String.format("%s%s%s%s%s", Base64.encodeToString(salt, Base64.NO_WRAP), "]",
                    Base64.encodeToString(iv, Base64.NO_WRAP), "]", Base64.encodeToString(cipherBytes, Base64.NO_WRAP));
        } catch (GeneralSecurityException | UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    public static String decrypt(String encryptedText, String password) {
        try {
            String[] fields = encryptedText.split("]");
            if (fields.length != 3)
                throw new IllegalArgumentException("Invalid encypted text format");
            byte[] salt = Base64.decode(fields[0], Base64.NO_WRAP);
            byte[] iv = Base64.decode(fields[1], Base64.NO_WRAP);
            byte[] cipherBytes = Base64.decode(fields[2], Base64.NO_WRAP);
            SecretKeySpec secretKey = deriveKey(password, salt);

            try {
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(iv));
                byte[] plaintextBytes = cipher.doFinal(cipherBytes);
                return new String(plaintextBytes, "UTF-8");
            } catch (GeneralSecurityException e) {
                throw new RuntimeException(e);
            } catch (UnsupportedEncodingException e2) {
                throw new RuntimeException(e2);
            }
        } catch (Exception ex) {
            // Any failure ends here and yields an empty string instead of an exception: a wrong
            // password, malformed input, a null argument, or a RuntimeException rethrown above.
            return "";
        }
    }

    public static SecretKeySpec deriveKey(String password, byte[] salt) {
        try {
            // 1000 PBKDF2 iterations with a 256-bit length give a 32-byte AES key; an equal
            // password and salt always give the same key.
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 1000, 256);
            SecretKeyFactory f = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            byte[] key = f.generateSecret(spec).getEncoded();
            return new SecretKeySpec(key, "AES");
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        }
    }
}
