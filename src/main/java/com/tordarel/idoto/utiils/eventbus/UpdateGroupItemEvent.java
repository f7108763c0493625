/*
 * Event-bus payload wrapping one contact group detail; the data is null until setData is called.
 */
package com.tordarel.idoto.utiils.eventbus;

import com.tordarel.idoto.modules.contractgroup.model.ContactGroupDetailWrapper;

public class UpdateGroupItemEvent {
    private ContactGroupDetailWrapper data;

    public void setData(ContactGroupDetailWrapper data){
        this.data = data;
    }

    public ContactGroupDetailWrapper getData(){
        return this.data;
    }
}
