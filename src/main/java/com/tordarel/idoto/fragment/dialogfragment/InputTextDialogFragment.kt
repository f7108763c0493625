/*
 * Shows a title-less dialog with a title, a prefilled text field, and confirm and cancel buttons.
 * Set title, tip, onConfirm and onCancel before the dialog resumes, because bindUI reads them in
 * onResume to fill the views and attach the click handlers.
 */
package com.tordarel.idoto.fragment.dialogfragment

import android.app.DialogFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.tordarel.idoto.R
import com.orhanobut.logger.Logger

class InputTextDialogFragment : DialogFragment() {

    var title: String = "Dialog"
        set(value){
            Logger.w("set title ${value}")
            field = value
        }

    var tip: String = "Text"
        set(value){
            Logger.w("set tip ${value}")
            field = value
        }

    var onConfirm: (String) -> Unit = {}
        set(value){
            Logger.w("set on confirm ${value}")
            field = value
        }

    var onCancel: () -> Unit = {}
        set(value){
            Logger.w("set on confirm ${value}")
            field = value
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Removes the window's own title bar so only the layout's title view shows; this request
        // must come before the dialog's content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.dialog_input_text, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the text field is reset to tip each time the dialog returns.
        bindUI(view)
    }

    private fun bindUI(view: View){
        Logger.w("InputTextDialogFragment >> init view")
        var titleView = view.findViewById(R.id.title) as TextView
        titleView.text = title
        var editText = view.findViewById(R.id.editText) as EditText
        editText.setText(tip)
        var btnConfirm = view.findViewById(R.id.btn_confirm) as Button
        btnConfirm.setOnClickListener{
            // Passes the current text to onConfirm; unlike cancel, this does not dismiss the
            // dialog.
            var editText = view.findViewById(R.id.editText) as EditText
            onConfirm(editText.text.toString())
        }
        view.findViewById<View>(R.id.btn_cancel).setOnClickListener{
            onCancel()
            this.dismiss()
        }
    }
}
