/*
 * Holds one int count, 0 until setAtMeNum stores a new value.
 */
package com.tordarel.idoto.utiils.eventbus;

public class ContactAtMeEvent {
    int atMeNum = 0;

    public void setAtMeNum(int list) {
        this.atMeNum = list;
    }

    public int getAtMeNum() {
        return atMeNum;
    }
}
