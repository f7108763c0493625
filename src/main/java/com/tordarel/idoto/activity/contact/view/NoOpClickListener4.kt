/*
 * A click listener object whose handler ignores every click.
 */
package com.tordarel.idoto.activity.contact.view

import android.view.View

object NoOpClickListener4 : View.OnClickListener {

    override fun onClick(v: View?) {

    }
}
