/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS7 padding, using Base64 text for
 * ciphertext. The constructor builds the key and IV once, and encrypt and decrypt re-initialise
 * the one shared Cipher with them on each call. Any failure is rethrown unchecked through
 * sneakyThrow, keeping its original exception type.
 */
package com.game.gp.utils;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    private Cipher cipher;
    private SecretKeySpec
            keySpec;
    private AlgorithmParameterSpec
            ivSpec;

    public AesCipher() { // the AES key is the SHA-256 digest of the passphrase

        MessageDigest sha = null;
        try {
            sha = MessageDigest.getInstance("SHA-256");
            sha.update("cIuoORCilLECv".getBytes("UTF-8"));
            byte[] pwdRaw = sha.digest();
            byte[] key = new byte[32];
            // SHA-256 yields exactly 32 bytes, so the copy takes the whole digest and the key is
            // 256-bit.
            System.arraycopy(pwdRaw, 0, key, 0, key.length);
            cipher = Cipher
                    .getInstance("AES/CBC/PKCS7Padding");
            keySpec = new SecretKeySpec(key, "AES");
            // createIv returns an equal 16-byte IV on every call, so one instance serves both
            // directions.
            ivSpec = createIv();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public AlgorithmParameterSpec createIv() {
        byte[] iv = { 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0,
                0x0, 0x0, 0x0, 0x0, 0x0, 0x0 };
        return new IvParameterSpec(iv);
    }

    public String encrypt(String result) {
        try {
            // Null and empty input both return an empty string, so encrypting null and decrypting
            // the result gives "" rather than null.
            if (null == result || "".equals(result))
                return "";
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            byte[] encrypted = cipher.doFinal(result.getBytes("UTF-8"));
            // Base64.DEFAULT wraps long output with line breaks and ends it with a newline;
            // decrypt decodes with the same flag.
            return new String(Base64.encode(encrypted, Base64.DEFAULT),
                    "UTF-8");
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public String decrypt(String result) {
        try {
            if (null == result || "".equals(result))
                return "";
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            byte[] byteData = Base64.decode(result, Base64.DEFAULT);
            byte[] decryptedData = cipher.doFinal(byteData);
            return new String(decryptedData, "UTF-8");
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so a checked exception leaves the method without
        // being declared; the return type only lets callers write "throw sneakyThrow(t)".
        throw (T) thrown;
    }

}
