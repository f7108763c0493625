/*
 * Shows a title-less dialog with an HTML-formatted title and confirm and cancel buttons. title and
 * onConfirm must be set before onResume, where bindUI copies them into the views and attaches the
 * click handlers; onCancel is private, so callers cannot set it.
 */
package com.tordarel.idoto.fragment.dialogfragment

import android.app.DialogFragment
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView

import com.tordarel.idoto.R
import com.orhanobut.logger.Logger

class NormalDialogFragment : DialogFragment() {

    var title: String = "Dialog"
        set(value){
            Logger.w("set title ${value}")
            field = value
        }

    var onConfirm: () -> Unit = {}
        set(value){
            Logger.w("set on confirm ${value}")
            field = value
        }

    private var onCancel: () -> Unit = {}
        set(value){
            Logger.w("set on confirm ${value}")
            field = value
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Hides the window's title bar so the layout's own title view is the only heading.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.dialog_normal, container, false)
    }

    override fun onResume() {
        super.onResume()
        bindUI(view)
    }

    private fun bindUI(view: View){
        Logger.w("NormalDialogFragment >> init view")
        var titleView = view.findViewById(R.id.title) as TextView
        // Html.fromHtml interprets markup, so tags such as <b> in title are rendered rather than
        // shown as plain text.
        titleView.text = Html.fromHtml(title)
        var btnConfirm = view.findViewById(R.id.btn_confirm) as Button
        btnConfirm.setOnClickListener{
            onConfirm()
        }
        view.findViewById<View>(R.id.btn_cancel).setOnClickListener{
            onCancel()
            dismiss()
        }
    }
}
