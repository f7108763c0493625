/*
 * Shows a confirm or cancel prompt for dismissing a company and passes the two button taps to the
 * hosting activity, which must implement the nested listener or attaching throws. While the host's
 * request runs, it calls showLoading to swap the buttons for a progress bar and dismissLoading to
 * restore them. Both calls need the fragment's view to exist.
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

import com.tordarel.idoto.R

class DismissCompanyFragment : Fragment() {
    private var listener: DismissCompanyFragmentActionListener? = null

    /**
     * Both buttons go INVISIBLE rather than GONE, so they keep their layout space and the prompt
     * does not shift while the spinner shows.
     */
    fun showLoading() {
        view!!.findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        view!!.findViewById<Button>(R.id.btn_cancel).visibility = View.INVISIBLE
        view!!.findViewById<Button>(R.id.btn_confirm).visibility = View.INVISIBLE
    }

    fun dismissLoading() {
        view!!.findViewById<ProgressBar>(R.id.progressBar).visibility = View.INVISIBLE
        view!!.findViewById<Button>(R.id.btn_cancel).visibility = View.VISIBLE
        view!!.findViewById<Button>(R.id.btn_confirm).visibility = View.VISIBLE
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_dismiss_company, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Taps go through the nullable listener, so a tap that arrives after onDetach does
        // nothing.
        this.view!!.findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            listener?.onDismissConfirm()
        }
        this.view!!.findViewById<Button>(R.id.btn_cancel).setOnClickListener {
            listener?.onDismissCancel()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Checking the host when the fragment attaches surfaces a missing listener at once, not at
        // the first tap.
        if (context is DismissCompanyFragmentActionListener) {
            listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Dropping the reference stops the fragment from keeping the detached activity alive.
        listener = null
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    interface DismissCompanyFragmentActionListener {
        fun onDismissConfirm()

        fun onDismissCancel()
    }
}
