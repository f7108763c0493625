package com.tordarel.idoto.utiils.eventbus;

import java.util.ArrayList;

/**
 * Contacts were added (a group created or grown): the chosen contacts. The list is the caller's
 * own, not a copy; its element type is left open because one poster hands an ArrayList<*>.
 */
public class NewAddContactsEvent {
    public ArrayList<?> mContacts;

    public void setmContacts(ArrayList<?> contacts) {
        this.mContacts = contacts;
    }
}
