package com.welrobex.meeting.common;

/**
 * Little-endian conversions; getInt reads the bytes as unsigned, so getInt(getBytes(s)) is s & 0xFFFF.
 */
public class BytesTransUtils {
    private static BytesTransUtils instance = new BytesTransUtils();

    public static BytesTransUtils getInstance() {
        return instance;
    }

    public byte[] getBytes(short s) {
        return new byte[]{(byte) s, (byte) (s >> 8)};
    }

    public int getInt(byte[] bytes) {
        int value = 0;
        for (int i = bytes.length - 1; i >= 0; i--) {
            value = (value << 8) | (bytes[i] & 0xFF);
        }
        return value;
    }
}
