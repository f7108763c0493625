/*
 * Holds a NotePadView from attachView until detachView, and null otherwise.
 */
package com.tordarel.idoto.modules.task.newtask.choosenotepad

class NotePadPresenter{
    var view: NotePadView? = null

    fun attachView(view: NotePadView){
        this.view = view
    }

    fun detachView(){
        this.view = null
    }
}
