/*
 * Mutable holder for what one callback hands back: a string list, an int, raw bytes, a contact and
 * a list of contact groups, set directly or through the group accessors.
 */
package com.tordarel.idoto.data;

import com.tordarel.idoto.info.Contact;
import com.tordarel.idoto.info.ContactGroupData;

import java.util.ArrayList;

public class CallbackCommunicateData {

    public ArrayList<String> mRespList = null;
    /**
     * Starts at -999, so a reader sees -999 until a callback writes a result.
     */
    public int mRespInt = -999;
    public byte[] mRespBytes = null;
    public Contact mContactInfo = null;

    public ArrayList<ContactGroupData> mGroupList = null;

    public void setGroupInfoList(ArrayList<ContactGroupData> list) {
        mGroupList = list;
    }

    public ArrayList<ContactGroupData> getGroupInfoList() {
        return mGroupList;
    }

}
