/*
 * Wraps an ArrayList of Contact; setList keeps the given reference, so no copy is made here.
 */
package com.tordarel.idoto.utiils.eventbus;

import com.tordarel.idoto.info.Contact;

import java.util.ArrayList;

public class DelContactEvent {

    private ArrayList<Contact> list;

    public void setList(ArrayList<Contact> list) {
        this.list = list;
    }

    public ArrayList<Contact> getList() {
        return list;
    }
}
