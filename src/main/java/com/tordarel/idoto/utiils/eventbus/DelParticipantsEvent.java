/*
 * Holds an ArrayList of Contact by reference, null until setList runs; getList hands back that
 * same object.
 */
package com.tordarel.idoto.utiils.eventbus;

import com.tordarel.idoto.info.Contact;

import java.util.ArrayList;

public class DelParticipantsEvent {
    private ArrayList<Contact> list;

    public void setList(ArrayList<Contact> list) {
        this.list = list;
    }

    public ArrayList<Contact> getList() {
        return list;
    }
}
