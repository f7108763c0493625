/*
 * Holds an ArrayList of Contact by reference, null until set; the getter returns that same list
 * object.
 */
package com.tordarel.idoto.utiils.eventbus;

import com.tordarel.idoto.info.Contact;

import java.util.ArrayList;

public class AddParticipantsEvent {
    private ArrayList<Contact> list;

    public void setList(ArrayList<Contact> list) {
        this.list = list;
    }

    public ArrayList<Contact> getList() {
        return list;
    }
}
