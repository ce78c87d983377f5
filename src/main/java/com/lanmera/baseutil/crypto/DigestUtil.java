/*
 * Hashes strings, byte arrays and files with MD5, SHA-256 or a named algorithm, renders digests as
 * lowercase hex, and converts between byte and 16-bit arrays in little-endian order. The string
 * entry points encode with the platform default charset and delegate to md5Hex or sha256Hex, which
 * share byteToHex for formatting. fileDigest streams a file through a MessageDigest in 8 KB
 * chunks. The string and array helpers return the shared empty constants for null or empty input
 * instead of hashing.
 */
package com.lanmera.baseutil.crypto;

import android.text.TextUtils;

import com.lanmera.xlog.XLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtil {

    public static final String EMPTY_TEXT = "";

    public static final short[] EMPTY_SHORTS = new short[0];

    public static final byte[] EMPTY_BYTES = new byte[0];

    private DigestUtil() {
    }

    public static String digestMid16(String str) {
        if (TextUtils.isEmpty(str)) {
            return EMPTY_TEXT;
        }
        // Keeps hex characters 8 through 23 of the 32-character MD5 hex. For example,
        // "0123456789abcdef0123456789abcdef" gives "89abcdef01234567".
        return md5Hex(str.getBytes()).subSequence(8, 24).toString();
    }

    public static String md5String(String str) {
        if (TextUtils.isEmpty(str)) {
            return EMPTY_TEXT;
        }
        return md5Hex(str.getBytes());
    }

    public static String md5Hex(byte[] byteBuffer) {
        if (byteBuffer == null || byteBuffer.length == 0) {
            return EMPTY_TEXT;
        }
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
        // The whole array is hashed in one update. Two hex characters per byte make MD5 output 32
        // characters long.
        digest.update(byteBuffer, 0, byteBuffer.length);
        byte[] messageDigest = digest.digest();
        StringBuilder hex = new StringBuilder();
        for (byte b : messageDigest) {
            hex.append(byteToHex(b));
        }
        return hex.toString();
    }

    private static String byteToHex(byte b) {
        // Maps the signed byte to 0..255: the low seven bits plus 128 when the sign bit is set, so
        // -1 gives 127 + 128 = 255, which renders as "ff". Values under 16 get a leading zero, so
        // 10 becomes "0a" and every byte takes two characters.
        int value = (b & 0x7F) + (b < 0 ? 128 : 0);
        return (value < 16 ? "0" : EMPTY_TEXT) + Integer.toHexString(value).toLowerCase();
    }

    public static short[] bytesToShorts(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return EMPTY_SHORTS;
        }
        // Each pair of bytes becomes one short, low byte first, so {0x34, 0x12} gives 0x1234. An
        // odd trailing byte is dropped.
        short[] shorts = new short[(bytes.length / 2)];
        ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(shorts);
        return shorts;
    }

    public static String sha256String(String str) {
        if (TextUtils.isEmpty(str)) {
            return EMPTY_TEXT;
        }
        return sha256Hex(str.getBytes());
    }

    public static String sha256Hex(byte[] byteBuffer) {
        if (byteBuffer == null || byteBuffer.length == 0) {
            return EMPTY_TEXT;
        }
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            return EMPTY_TEXT;
        }
        // SHA-256 yields 32 bytes, so the hex string is 64 characters.
        digest.update(byteBuffer, 0, byteBuffer.length);
        byte[] messageDigest = digest.digest();
        StringBuilder hex = new StringBuilder();
        for (byte b : messageDigest) {
            hex.append(byteToHex(b));
        }
        return hex.toString();
    }

    public static String defaultFileDigest(File file) {
        // Null, directories and missing paths return null, which keeps them apart from read
        // failures in fileDigest, which return EMPTY_TEXT.
        if (file == null || file.isDirectory() || !file.exists()) {
            return null;
        }
        return fileDigest(file, "MD5");
    }

    public static String fileDigest(File file, String algorithm) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            // An algorithm name the runtime does not know yields null before any file is opened.
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // Reading in 8 KB blocks avoids loading the whole file. When read returns -1 at end of
            // stream, the digest is finished and returned from inside the loop, and finally still
            // closes the stream.
            byte[] buffer = new byte[8192];
            while (true) {
                int len = in.read(buffer);
                if (len != -1) {
                    digest.update(buffer, 0, len);
                } else {
                    byte[] messageDigest = digest.digest();
                    StringBuilder hex = new StringBuilder();
                    for (byte b : messageDigest) {
                        hex.append(byteToHex(b));
                    }
					return hex.toString();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            XLog.info(e.getMessage());
            // A missing file returns EMPTY_TEXT; other IOExceptions fall through to the same value
            // at the end.
            return EMPTY_TEXT;
        } catch (IOException e) {
            e.printStackTrace();
            XLog.info(e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    XLog.info(e.getMessage());
                }
            }
        }
        return EMPTY_TEXT;
    }

    public static byte[] shortsToBytes(short[] shorts) {
        if (shorts == null || shorts.length == 0) {
            return EMPTY_BYTES;
        }
        // The inverse of bytesToShorts: each short is written low byte first, giving two bytes per
        // short.
        byte[] bytes = new byte[(shorts.length * 2)];
        ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(shorts);
        return bytes;
    }
}
