package com.tordarel.idoto.recycler_helper.view.vary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows another layout (loading, empty, error...) in the target view's parent, right after the
 * target and with its layout parameters, and takes it away again in restoreView. The target itself
 * stays where it is.
 */
public class VaryViewHelperX implements IVaryViewHelper {
    private final View view;
    private View currentLayout;

    public VaryViewHelperX(View view) {
        this.view = view;
        this.currentLayout = view;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void showLayout(View layout) {
        if (layout == currentLayout) {
            return;
        }
        removeShown();
        ViewGroup parent = (ViewGroup) view.getParent();
        if (layout.getParent() != null) {
            ((ViewGroup) layout.getParent()).removeView(layout);
        }
        parent.addView(layout, parent.indexOfChild(view) + 1, view.getLayoutParams());
        currentLayout = layout;
    }

    /** Shows the layout of the given resource id. */
    @Override
    public void showLayout(int layoutId) {
        showLayout(inflate(layoutId));
    }

    @Override
    public void restoreView() {
        removeShown();
        currentLayout = view;
    }

    @Override
    public Context getContext() {
        return view.getContext();
    }

    @Override
    public View inflate(int layoutId) {
        return LayoutInflater.from(view.getContext()).inflate(layoutId, (ViewGroup) view.getParent(), false);
    }

    @Override
    public View getCurrentLayout() {
        return currentLayout;
    }

    private void removeShown() {
        if (currentLayout != view) {
            ((ViewGroup) view.getParent()).removeView(currentLayout);
        }
    }
}
