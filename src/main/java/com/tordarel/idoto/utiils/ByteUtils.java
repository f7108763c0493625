package com.tordarel.idoto.utiils;

/**
 * Byte packing for the server protocol. Numbers go on the wire little-endian (low byte first);
 * bytesToLong alone reads big-endian, because its callers reverse the 8 wire bytes of an id first.
 */
public class ByteUtils {

    /**
     * 4 bytes, little-endian: {0x78, 0x56, 0x34, 0x12} gives 0x12345678.
     */
    public static int Bytes2Int_LE(byte[] bytes) {
        return (bytes[0] & 0xff)
                | (bytes[1] & 0xff) << 8
                | (bytes[2] & 0xff) << 16
                | (bytes[3] & 0xff) << 24;
    }

    /**
     * 4 bytes, little-endian: 0x12345678 gives {0x78, 0x56, 0x34, 0x12}.
     */
    public static byte[] int2Bytes(int value) {
        return new byte[]{
                (byte) value,
                (byte) (value >> 8),
                (byte) (value >> 16),
                (byte) (value >> 24)};
    }

    /**
     * The unsigned-int body (UnSignInt): 4 bytes, little-endian like every other number sent.
     */
    public static byte[] intToBytes(int value) {
        return int2Bytes(value);
    }

    /**
     * 2 bytes, little-endian: {0x2d, 0x01} gives 301.
     */
    public static short bytesToShort(byte[] bytes) {
        return (short) ((bytes[0] & 0xff) | (bytes[1] & 0xff) << 8);
    }

    /**
     * 2 bytes, little-endian: 301 gives {0x2d, 0x01}.
     */
    public static byte[] shortToBytes(short value) {
        return new byte[]{(byte) value, (byte) (value >> 8)};
    }

    /**
     * 8 bytes, big-endian (most significant byte first).
     */
    public static long bytesToLong(byte[] bytes) {
        long value = 0;
        for (int i = 0; i < 8; i++) {
            value = value << 8 | (bytes[i] & 0xff);
        }
        return value;
    }

    /**
     * 8 bytes, little-endian (least significant byte first).
     */
    public static byte[] longToBytesLE(long value) {
        byte[] bytes = new byte[8];
        for (int i = 0; i < 8; i++) {
            bytes[i] = (byte) (value >> (8 * i));
        }
        return bytes;
    }
}
