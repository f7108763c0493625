/*
 * View contract with two callbacks that show and hide loading.
 */
package com.tordarel.idoto.modules.task.newtask.choosenotepad

interface NotePadView {
    fun loading()
    fun dismissLoading()
}
