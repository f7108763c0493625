/*
 * Holds one Participator, stored by setParticipator and returned by getParticipator; null before
 * the setter runs.
 */
package com.tordarel.idoto.utiils.eventbus;

import com.tordarel.idoto.info.Participator;

public class NotiResEvent {
    Participator participator;

    public void setParticipator(Participator info){
        this.participator=info;
    }
    public Participator getParticipator(){
        return participator;
    }
}
