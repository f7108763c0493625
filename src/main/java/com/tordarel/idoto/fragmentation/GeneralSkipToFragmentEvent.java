/*
 * An event object that carries a target SupportFragment and an int launch mode.
 */
package com.tordarel.idoto.fragmentation;

public class GeneralSkipToFragmentEvent {
    private SupportFragment mToFragment;
    /**
     * Defaults to 0; this class does not define what the values mean.
     */
    private int mlunchMode = 0;

    public int getMlunchMode() {
        return mlunchMode;
    }

    public void setMlunchMode(int mlunchMode) {
        this.mlunchMode = mlunchMode;
    }

    public GeneralSkipToFragmentEvent() {
    }

    public GeneralSkipToFragmentEvent(SupportFragment fragment) {
        this.mToFragment = fragment;
    }

    public SupportFragment getToFragment() {
        return mToFragment;
    }

    public void setToFragment(SupportFragment mToFragment) {
        this.mToFragment = mToFragment;
    }
}
