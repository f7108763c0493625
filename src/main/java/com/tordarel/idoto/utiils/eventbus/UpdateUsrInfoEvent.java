/*
 * Event-bus signal with no fields; posting it is the whole message.
 */
package com.tordarel.idoto.utiils.eventbus;

public class UpdateUsrInfoEvent {

    public UpdateUsrInfoEvent(){
    }
}
