/*
 * Keeps a private copy of a byte array: the constructor copies each element, so later writes to
 * the caller's array never reach mBytes.
 */
package com.tordarel.idoto.data;

public class Binary {
    public byte[] mBytes;

	public Binary(byte[] value)
    {
        mBytes = new byte[value.length];
        for (int i = 0; i < value.length; i++) {
            mBytes[i] = value[i];
        }
    }
}
