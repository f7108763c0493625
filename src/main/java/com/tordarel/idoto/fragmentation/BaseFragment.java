/*
 * Base fragment that inflates the subclass's layout, binds its views with ButterKnife, and then
 * calls the initData and initView hooks in that order. onAttach stores the host activity and, if
 * the host implements OnAddFragmentListener, that listener as well. onDetach clears the listener
 * again.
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

import butterknife.ButterKnife;

/**
 * Fragment基类
 */

public abstract class BaseFragment extends SwipeBackFragment {

    protected View mCurrentView;
    protected Activity mActivity;
    /**
     * Null unless the host context implements the listener, and null again after onDetach.
     */
    protected OnAddFragmentListener mAddFragmentListener ;
    private LayoutInflater mLayoutInflater;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnAddFragmentListener) {
            mAddFragmentListener = (OnAddFragmentListener) context;
        }
        // The cast has no type check, so this fragment must only be attached to an Activity
        // context.
        mActivity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflates from mActivity rather than the inflater passed in, so it relies on onAttach
        // having run. attachToRoot is false because the fragment framework adds the returned view
        // itself.
        View view = LayoutInflater.from(mActivity).inflate(getLayoutId(), container, false);
        // Binding happens first so that views injected by ButterKnife are already set when
        // initData and initView run.
        ButterKnife.bind(this, view);
        mCurrentView = view;
        initData();
        initView(view, savedInstanceState);
        return view;
    }

    @Override
    public LayoutInflater getLayoutInflater(Bundle savedInstanceState) {
        // Returns the host activity's inflater; getActivity() is null once the fragment is
        // detached.
        return getActivity().getLayoutInflater();
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View view, Bundle savedInstanceState);

    protected abstract void initData();

    public interface OnAddFragmentListener {
        void onAddFragment(Fragment fromFragment, Fragment addFragment);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mAddFragmentListener = null;
    }



}
