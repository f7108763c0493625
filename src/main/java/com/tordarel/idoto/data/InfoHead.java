/*
 * Builds a header of a one-byte type and a length encoded by ByteUtils.int2Bytes.
 */
package com.tordarel.idoto.data;

import com.tordarel.idoto.utiils.ByteUtils;

public class InfoHead {

    public byte mInfoType = 0;
    public byte[] mInfoLen = new byte[4];

	public InfoHead(int len, byte type)
    {
        mInfoType = type;
        // Replaces the 4-byte array made at the field, so the length's size follows whatever
        // int2Bytes returns.
        mInfoLen = ByteUtils.int2Bytes(len);
    }
}
