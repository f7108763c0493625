/*
 * A single callback with no arguments, named for the destruction of a fragment's view.
 */
package com.tordarel.idoto.fragmentation;

public interface OnFragmentDestoryViewListener {

    void onDestoryView();
}
