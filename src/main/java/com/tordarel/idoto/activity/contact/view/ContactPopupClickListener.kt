/*
 * Handles clicks on the contact screen's menu button. While the activity's loading dialog is
 * showing it only shows a wait toast. Otherwise it opens a popup menu whose four items each start
 * a different activity.
 */
package com.tordarel.idoto.activity.contact.view

import android.view.View
import android.widget.PopupMenu
import com.tordarel.idoto.R
import com.tordarel.idoto.activity.qrscan.ScannerActivity
import com.tordarel.idoto.modules.contractgroup.view.ContactGroupActivity
import com.tordarel.idoto.utiils.WorldToast

class ContactPopupClickListener(private val activity: ContactActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The == true check treats a null dialog as not loading, so the menu still opens.
        if (activity.mloading?.isShowing == true) {
            WorldToast.getInstance().showToast("数据加载中，请稍等！")
            return
        }
        // The clicked view v is the anchor the popup is placed against.
        PopupMenu(activity.mActivity, v).apply {
            menuInflater.inflate(R.menu.menu_contact, menu)
            setOnMenuItemClickListener {
                when (it?.itemId) {
                    R.id.item_popup_1 -> {
                        // Starts contact selection with an empty preselection list and the
                        // "CreateGroup" mode string.
                        ChooseContactActivity.actionStart(
                            activity.mActivity,
                            arrayListOf(),
                            "CreateGroup"
                        )
                    }
                    R.id.item_popup_2 -> {
                        ContactGroupActivity.actionStart(activity.mActivity)
                    }
                    R.id.item_popup_3 -> {
                        ArrContactActivity.actionStart(activity.mActivity)
                    }
                    R.id.item_popup_4 -> {
                        ScannerActivity.actionStart(activity.mActivity)
                    }
                }
                // Returns true for every item, including any id not matched above.
                true
            }
            show()
        }
    }
}
