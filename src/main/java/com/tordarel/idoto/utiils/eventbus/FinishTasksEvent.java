/*
 * Keeps its own ArrayList of Long; setList clears it, then copies in every element of the
 * argument.
 */
package com.tordarel.idoto.utiils.eventbus;

import java.util.ArrayList;

public class FinishTasksEvent {
    ArrayList<Long> list = new ArrayList<>();

    public void setList(ArrayList<Long> list) {
        this.list.clear();
        this.list.addAll(list);
    }

    public ArrayList<Long> getList() {
        return list;
    }
}
