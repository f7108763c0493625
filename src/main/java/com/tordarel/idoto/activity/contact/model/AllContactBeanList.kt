/*
 * Holds an optional list of Contact objects; data stays null until setData is first called.
 */
package com.tordarel.idoto.activity.contact.model

import com.tordarel.idoto.info.Contact

/**
 * allUsers==类
 */
class AllContactBeanList {
    private var data: ArrayList<Contact>? = null

    fun getData(): ArrayList<Contact>? {
        return data
    }

    fun setData(data: ArrayList<Contact>) {
        this.data = data
    }
}
