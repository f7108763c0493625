/*
 * Holds a Contact and a Participator reference next to an integer type tag and a selection flag;
 * these are plain mutable fields with no checks, so both references can be filled at once.
 */
package com.tordarel.idoto.info;

public class ContactItem {
    Contact contact;
    Participator participator;
    /**
     * Starts at 0 until setType is called; nothing shown here gives meaning to any value.
     */
    int type = 0;
    boolean selected = false;

    public ContactItem() {

    }

    public void setParticipator(Participator participator) {
        this.participator = participator;
    }

    public Participator getParticipator() {
        return participator;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public Contact getContact() {
        return contact;
    }
}
