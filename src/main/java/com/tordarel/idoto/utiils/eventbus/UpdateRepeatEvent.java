/*
 * Event-bus signal with no fields; its type alone carries the message.
 */
package com.tordarel.idoto.utiils.eventbus;

public class UpdateRepeatEvent {

    public UpdateRepeatEvent(){}
}
