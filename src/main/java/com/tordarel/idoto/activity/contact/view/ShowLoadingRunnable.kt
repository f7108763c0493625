/*
 * Creates a new loading dialog for the group-creation request and shows it; AddGroupCallback
 * dismisses it later.
 */
package com.tordarel.idoto.activity.contact.view

import com.tordarel.idoto.R
import com.tordarel.idoto.view.Loading_view

class ShowLoadingRunnable(private val lambda: ChangeGroupNameLambda) : Runnable {
    override fun run() {
        lambda.activity.mloading = Loading_view(lambda.activity.mActivity, R.style.CustomDialog)
        lambda.activity.mloading.show()
    }
}
