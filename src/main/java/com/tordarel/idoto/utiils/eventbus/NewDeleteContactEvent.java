/*
 * Holds one Contact in a public field; the accessors read and write that same field.
 */
package com.tordarel.idoto.utiils.eventbus;

import com.tordarel.idoto.info.Contact;

public class NewDeleteContactEvent {
    public Contact mContact;

    public void setmContact(Contact c) {
        this.mContact = c;
    }
    public Contact getmContacts(){
        return mContact;
    }
}
