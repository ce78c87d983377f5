package com.meituan.android.walle;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Stand-in of Walle's channel parser (the library is not served). Reads the JSON map that Walle
 * writes as the value of id 0x71777777 in the APK Signing Block; null when the file has none.
 */
final class ChannelParser {
    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final String CHANNEL_KEY = "channel";
    private static final int EOCD_SIZE = 22;

    private ChannelParser() {
    }

    static ChannelInfo getChannelInfo(File apk) {
        Map<String, String> map = getChannelMap(apk);
        if (map == null) {
            return null;
        }
        String channel = map.remove(CHANNEL_KEY);
        return new ChannelInfo(channel, map);
    }

    static Map<String, String> getChannelMap(File apk) {
        String json = readBlock(apk);
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            Map<String, String> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, object.getString(key));
            }
            return map;
        } catch (JSONException e) {
            return null;
        }
    }

    private static String readBlock(File apk) {
        if (apk == null || !apk.isFile()) {
            return null;
        }
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            long length = file.length();
            if (length < EOCD_SIZE) {
                return null;
            }
            // the end of central directory record: at the end, before a comment of up to 64 KiB
            int tail = (int) Math.min(length, EOCD_SIZE + 0xFFFF);
            ByteBuffer end = read(file, length - tail, tail);
            int eocd = -1;
            for (int i = tail - EOCD_SIZE; i >= 0; i--) {
                if (end.getInt(i) == 0x06054b50) {
                    eocd = i;
                    break;
                }
            }
            if (eocd < 0) {
                return null;
            }
            long centralDirectory = end.getInt(eocd + 16) & 0xFFFFFFFFL;
            if (centralDirectory < 32) {
                return null;
            }
            // the signing block ends with its size (8 bytes) and the magic "APK Sig Block 42"
            ByteBuffer footer = read(file, centralDirectory - 24, 24);
            String magic = new String(footer.array(), 8, 16, StandardCharsets.US_ASCII);
            if (!"APK Sig Block 42".equals(magic)) {
                return null;
            }
            // This stub reads only the size field at the block's end and never compares it with
            // the same size field that opens the block, eight bytes before pairsStart. Walle's own
            // lookup rejects a block whose two size fields differ.
            long blockSize = footer.getLong(0);
            long pairsStart = centralDirectory - blockSize;
            if (blockSize < 24 || pairsStart < 0) {
                return null;
            }
            ByteBuffer pairs = read(file, pairsStart, (int) (blockSize - 24));
            while (pairs.remaining() >= 12) {
                long pairLength = pairs.getLong();
                int id = pairs.getInt();
                int valueLength = (int) (pairLength - 4);
                if (valueLength < 0 || valueLength > pairs.remaining()) {
                    return null;
                }
                if (id == CHANNEL_BLOCK_ID) {
                    return new String(pairs.array(), pairs.position(), valueLength, StandardCharsets.UTF_8);
                }
                pairs.position(pairs.position() + valueLength);
            }
            return null;
        } catch (IOException e) {
            return null;
        }
    }

    private static ByteBuffer read(RandomAccessFile file, long offset, int size) throws IOException {
        byte[] bytes = new byte[size];
        file.seek(offset);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
