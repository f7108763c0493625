package com.tordarel.idoto.utiils.eventbus;

import com.tordarel.idoto.info.Contact;

import java.util.ArrayList;

/**
 * Members were removed from a group: the removed contacts. The list is the caller's own, not a
 * copy.
 */
public class NewDeleteContactsEvent {
    public ArrayList<Contact> mContacts;

    public void setmContacts(ArrayList<Contact> contacts) {
        this.mContacts = contacts;
    }
}
