/*
 * Holds one boolean flag, false by default, written by setChooseMore and read by getChooseMore.
 */
package com.tordarel.idoto.utiils.eventbus;

public class MoreChooseEvent {
    boolean isChooseMore = false;

    public void setChooseMore(boolean flag) {
        this.isChooseMore = flag;
    }

    public boolean getChooseMore() {
        return this.isChooseMore;
    }

}
