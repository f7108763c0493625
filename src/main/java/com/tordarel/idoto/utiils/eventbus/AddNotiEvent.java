package com.tordarel.idoto.utiils.eventbus;

import com.tordarel.idoto.info.Contact;

/**
 * The contact picked to be @-mentioned in the chat input; null until set.
 */
public class AddNotiEvent {
    private Contact contact;

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public Contact getContact() {
        return contact;
    }
}
