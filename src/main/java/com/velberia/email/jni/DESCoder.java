package com.velberia.email.jni;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS#5 padding) and Base64, the cipher of DESUtil. The key is the text DESUtil gives;
 * DES takes its first eight bytes.
 */
public class DESCoder {
    private static final String ALGORITHM = "DES";

    public static byte[] decryptBASE64(String text) throws Exception {
        return Base64.decode(text, Base64.NO_WRAP);
    }

    public static String encryptBASE64(byte[] data) throws Exception {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] encrypt(byte[] data, String key) throws Exception {
        return cipher(Cipher.ENCRYPT_MODE, key).doFinal(data);
    }

    public static byte[] decrypt(byte[] data, String key) throws Exception {
        return cipher(Cipher.DECRYPT_MODE, key).doFinal(data);
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        SecretKey secret = SecretKeyFactory.getInstance(ALGORITHM)
                .generateSecret(new DESKeySpec(key.getBytes(Charset.forName("UTF-8"))));
        Cipher cipher = Cipher.getInstance(ALGORITHM + "/ECB/PKCS5Padding");
        cipher.init(mode, secret);
        return cipher;
    }
}
