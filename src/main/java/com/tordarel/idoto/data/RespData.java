/*
 * Plain response record: status 0, mIntResult -1, empty reason, and null list and bytes until a
 * caller fills them.
 */
package com.tordarel.idoto.data;

import java.util.ArrayList;

public class RespData {

	public int status = 0;
    public int mIntResult = -1;
    public String reason = "";
    public ArrayList<String> mArrayList = null;
    public byte[] mBytes = null;
	
}
