/*
 * Takes the group name typed into the input dialog. An empty name only shows a toast. Otherwise it
 * shows a loading view on the UI thread, asks MethodInterface to create the group from checkList
 * with an AddGroupCallback, and closes the dialog.
 */
package com.tordarel.idoto.activity.contact.view

import android.text.TextUtils
import com.tordarel.idoto.fragment.dialogfragment.InputTextDialogFragment
import com.tordarel.idoto.utiils.MethodInterface
import com.tordarel.idoto.utiils.WorldToast

class ChangeGroupNameLambda(val activity: ChooseContactActivity, val checkList: ArrayList<*>,
                            val checkListContact: ArrayList<*>, private val dialog: InputTextDialogFragment) : Function1<String, Unit> {

    override fun invoke(p1: String) {
        if (TextUtils.isEmpty(p1)) {
            WorldToast.getInstance().showToast("群组名称不能为空")
        } else {
            activity.runOnUiThread(ShowLoadingRunnable(this))
            // AddGroupCallback reads activity and checkListContact back from this lambda.
            MethodInterface.getInstance().addGroup(p1, checkList, AddGroupCallback(this))
            dialog.dismiss()
        }
    }
}
