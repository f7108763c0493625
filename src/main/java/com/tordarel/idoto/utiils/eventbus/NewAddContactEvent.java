/*
 * Holds one Contact in a public field, so callers may skip setmContact and getmContacts.
 */
package com.tordarel.idoto.utiils.eventbus;

import com.tordarel.idoto.info.Contact;

public class NewAddContactEvent {
    public Contact mContact;

    public void setmContact(Contact c) {
        this.mContact = c;
    }

    public Contact getmContacts() {
        return mContact;
    }
}
