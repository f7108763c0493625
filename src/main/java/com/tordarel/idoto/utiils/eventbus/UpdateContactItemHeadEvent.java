/*
 * Event-bus payload naming a contact and a user id for a contact item's header; both stay null
 * until their setters are called.
 */
package com.tordarel.idoto.utiils.eventbus;

import com.tordarel.idoto.info.Contact;

public class UpdateContactItemHeadEvent {

    private Contact mContact;

    private String mUserId;

    public UpdateContactItemHeadEvent(){}

    public void setmContact(Contact mContact){
        this.mContact = mContact;
    }

    public Contact getmContact(){
        return this.mContact;
    }

    public void setmUserId(String userId){
        this.mUserId = userId;
    }

    public String getmUserId(){
        return this.mUserId;
    }
}
