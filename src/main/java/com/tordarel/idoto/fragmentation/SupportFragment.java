/*
 * Gives subclasses a fixed start: onAttach keeps the host as an Activity, and onCreateView
 * inflates the subclass's layout without attaching it, calls initData, then initView with that
 * view and the saved state.
 */
package com.tordarel.idoto.fragmentation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment that inflates getLayoutId(), then runs initData and initView. Subclasses that override
 * the two hooks may call super.
 */
public abstract class SupportFragment extends Fragment {

    protected Activity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the context is not an Activity.
        mActivity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // initData runs first, so initView can use what it set.
        initData();
        initView(view, savedInstanceState);
        return view;
    }

    protected abstract int getLayoutId();

    protected void initView(View view, Bundle savedInstanceState) {
    }

    protected void initData() {
    }
}
