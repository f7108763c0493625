/*
 * Makes the wrapped view GONE whenever VaryViewHelperX shows a substitute layout and VISIBLE again
 * on restore, always after the superclass call has run.
 */
package com.tordarel.idoto.recycler_helper.view.vary;

import android.view.View;

public class VaryViewHelperXV extends VaryViewHelperX {
    /**
     * The same view handed to the superclass, kept here so each override can toggle its
     * visibility.
     */
    private View view;

    public VaryViewHelperXV(View view) {
        super(view);
        this.view = view;
    }

    @Override
    public void showLayout(View view) {
        super.showLayout(view);
        this.view.setVisibility(View.GONE);
    }

    @Override
    public void showLayout(int layoutStatus) {
        super.showLayout(layoutStatus);
        view.setVisibility(View.GONE);
    }

    @Override
    public void restoreView() {
        super.restoreView();
        view.setVisibility(View.VISIBLE);
    }
}
