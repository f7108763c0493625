/*
 * Shows how many days remain before a company's dismissal completes, with a button to cancel it,
 * and swaps that button for a progress bar while a request runs. The day count and the cancel
 * action both come from the host, which must implement the nested listener interface or onAttach
 * throws. The listener is set in onAttach and cleared in onDetach, so text and clicks reach the
 * host only while the fragment is attached. showLoading and dismissLoading dereference the view
 * with !!, so they need the fragment's view to exist.
 */
package com.tordarel.idoto.modules.company.dismiss

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView

import com.tordarel.idoto.R

class AlreadyInDismissFragment : Fragment() {
    private var listener: AlreadyInDismissFragmentActionListener? = null

    fun showLoading() {
        // INVISIBLE keeps the button's space in the layout, so swapping it with the progress bar
        // does not shift other views.
        this.view!!.findViewById<Button>(R.id.btn_cancel_dismiss).setVisibility(View.INVISIBLE)
        this.view!!.findViewById<ProgressBar>(R.id.progressBar).setVisibility(View.VISIBLE)
    }

    fun dismissLoading() {
        this.view!!.findViewById<Button>(R.id.btn_cancel_dismiss).setVisibility(View.VISIBLE)
        this.view!!.findViewById<ProgressBar>(R.id.progressBar).setVisibility(View.INVISIBLE)
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_already_in_dismiss, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The day count is read once, when the view is created, so a later change on the host
        // shows only after the view is created again.
        this.view!!.findViewById<TextView>(R.id.text_remain_day)
                .setText(getString(R.string.company_dismiss_tip, listener?.getDayRemain()))
        this.view!!.findViewById<Button>(R.id.btn_cancel_dismiss).setOnClickListener {
            listener?.onCancelDismiss()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is AlreadyInDismissFragmentActionListener) {
            listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    interface AlreadyInDismissFragmentActionListener {
        fun onCancelDismiss()
        fun getDayRemain(): Int
    }
}
