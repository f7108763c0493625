/*
 * A single callback with no arguments, invoked when an enter animation ends.
 */
package com.tordarel.idoto.fragmentation;

public interface OnEnterAnimEndListener {
    void onAnimationEnd();
}
