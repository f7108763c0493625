/*
 * Holds the byte form of an int, as produced by ByteUtils.intToBytes.
 */
package com.tordarel.idoto.data;

import com.tordarel.idoto.utiils.ByteUtils;

public class UnSignInt {
        public byte[] mBytes;

	public UnSignInt(int value)
	{
            mBytes = ByteUtils.intToBytes(value);
	}
}
