/*
 * Wraps one ArrayList of Contact; the setter stores the caller's list itself, so later edits to it
 * show through.
 */
package com.tordarel.idoto.utiils.eventbus;

import com.tordarel.idoto.info.Contact;

import java.util.ArrayList;

public class AddContactEvent {
    private ArrayList<Contact> list;

    public void setList(ArrayList<Contact> list) {
        this.list = list;
    }

    public ArrayList<Contact> getList() {
        return list;
    }
}
