/*
 * Holds a NewFirendInfo supplied at construction; setInfo may later replace it, and the public
 * field can also be written directly.
 */
package com.tordarel.idoto.utiils.eventbus;

import com.tordarel.idoto.info.NewFirendInfo;

public class NewContactHeadEvent {
    public NewFirendInfo info;

    public NewContactHeadEvent(NewFirendInfo info) {
        this.info = info;
    }

    public void setInfo(NewFirendInfo info) {
        this.info = info;
    }

    public NewFirendInfo getInfo() {
        return this.info;
    }
}
