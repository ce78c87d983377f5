/*
 * Wraps AES in CBC mode with PKCS5 padding behind hex-string and byte-array helpers. Text
 * decryption turns the hex input into bytes with hexToBytes, decrypts with the class's fixed key
 * and IV, and builds a String from the result. Text encryption takes the reverse path and renders
 * the ciphertext with bytesToHex. Each cipher call builds a fresh Cipher, so no cipher state is
 * shared between calls.
 */
package com.lanmera.baseutil.crypto;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {
    private static final String EMPTY_A = "";
    private static final String EMPTY_D = "";
    private static final String ALGORITHM = "AES";
    /**
     * PKCS5 padding always adds 1 to 16 bytes, so ciphertext length is a multiple of 16 and
     * decrypted output is shorter than its input.
     */
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String IV = "1234567812345678";
    private static final String KEY = "1234567812345678";

    private static final String HEX_DIGITS = "0123456789ABCDEF";

    private  AesUtil() {
    }

    /**
     * Writes the high nibble, then the low nibble, as uppercase hex. Masking with 0x0f after the
     * shift drops sign-extension bits, so byte -1 gives "FF".
     */
    private static void appendHexByte(StringBuffer s, byte b) {
        s.append(HEX_DIGITS.charAt((b >> 4) & 0x0f));
        s.append(HEX_DIGITS.charAt(b & 0x0f));
    }

    public static String decryptHex(String encryptedHex) throws Exception {
        byte[] decrypted = decryptAes(KEY.getBytes(), hexToBytes(encryptedHex));
        if (decrypted == null) {
            return null;
        }
        // The String is built with the platform default charset, so it must match the charset the
        // plaintext was encoded with.
        return new String(decrypted);
    }

    private static byte[] decryptAes(byte[] keyBytes, byte[] encrypted) throws Exception {
        Key keySpec = new SecretKeySpec(keyBytes, ALGORITHM);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The key and the IV are both built from KEY here, so data from encryptWithFixedKey, once
        // hex-encoded, decrypts through decryptHex.
        cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(KEY.getBytes()));
        return cipher.doFinal(encrypted);
    }

    /**
     * Same as decryptAes but with an IV from the caller. The key must be 16, 24 or 32 bytes and
     * the IV 16 bytes, or init throws.
     */
    public static byte[] decryptAesWithIv(byte[] keyBytes, byte[] iv, byte[] encrypted) throws Exception {
        Key keySpec = new SecretKeySpec(keyBytes, ALGORITHM);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(iv));
        return cipher.doFinal(encrypted);
    }

    public static String encryptToHex(String plainText) {
        byte[] keyBytes = EMPTY_D.getBytes();
        byte[] encrypted = new byte[0];
        try {
            encrypted = encryptAes(keyBytes, plainText.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytesToHex(encrypted);
    }

    public static byte[] encryptWithFixedKey(byte[] plainBytes) throws Exception {
        Key keySpec = new SecretKeySpec(KEY.getBytes(), ALGORITHM);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(KEY.getBytes()));
        return cipher.doFinal(plainBytes);
    }

    private static byte[] encryptAes(byte[] keyBytes, byte[] plainBytes) throws Exception {
        Key keySpec = new SecretKeySpec(keyBytes, ALGORITHM);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(IV.getBytes()));
        return cipher.doFinal(plainBytes);
    }

    /**
     * Reads two hex characters per byte, and integer division drops an odd trailing character, so
     * "ABC" gives one byte 0xAB. byteValue keeps the low 8 bits, so "FF" becomes -1; a non-hex
     * pair throws NumberFormatException.
     */
    public static byte[] hexToBytes(String hex) {
        byte[] out = new byte[(hex.length() / 2)];
        for (int i = 0; i < out.length; i++) {
            out[i] = Integer.valueOf(hex.substring(i * 2, (i * 2) + 2), 16).byteValue();
        }
        return out;
    }


    public static String bytesToHex(byte[] data) {
        // A null array yields EMPTY_A rather than throwing.
        if (data == null) {
            return EMPTY_A;
        }
        StringBuffer stringBuffer = new StringBuffer(data.length * 2);
        for (int i = 0; i < data.length; i++) {
            appendHexByte(stringBuffer, data[i]);
        }
        return stringBuffer.toString();
    }
}
