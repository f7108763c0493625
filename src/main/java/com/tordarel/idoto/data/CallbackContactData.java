/*
 * Result holder with the same response fields as the other callback data classes, plus a list of
 * ContactGroupData; every field starts null except mRespInt.
 */
package com.tordarel.idoto.data;

import com.tordarel.idoto.info.Contact;
import com.tordarel.idoto.info.ContactGroupData;

import java.util.ArrayList;

public class CallbackContactData {

    public ArrayList<String> mRespList = null;
    public int mRespInt = -999;
    public byte[] mRespBytes = null;
    public Contact mContactInfo = null;


    /**
     * setList keeps the caller's list itself, not a copy, so later edits to that list show here
     * too.
     */
    public ArrayList<ContactGroupData> mContactList = null;


    public void setList(ArrayList<ContactGroupData> list) {
        mContactList = list;
    }

    public ArrayList<ContactGroupData> getContactList() {
        return mContactList;
    }

}
