/*
 * Holds one String id in a public field, null until set.
 */
package com.tordarel.idoto.utiils.eventbus;

public class NewDismissGroupEvent {
    public String mId;
    public void setId(String id){
        this.mId = id;
    }
    public String getId(){
        return this.mId;
    }
}
