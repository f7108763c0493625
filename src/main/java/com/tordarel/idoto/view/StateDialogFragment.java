package com.tordarel.idoto.view;

import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tordarel.idoto.R;
import com.tordarel.idoto.log.LogEx;

public class StateDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * -1 means setType was never called. The value is only stored and logged.
     */
    private int mType = -1;

    private String LOG_TAG = "StateDialogFragment";

    public StateDialogFragment() {
        // Empty constructor required for DialogFragment
    }

    public void setType(int type) {
        LogEx.d(LOG_TAG, "set type = " + type);
        mType = type;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        LogEx.d(LOG_TAG, "onCreateView ");
        // Do all the stuff to initialize your custom view
        View contentView = inflater.inflate(R.layout.task_state_dialogfragment, container);
        //使用handler的postDelayed实现延时关闭弹窗
        new Handler().postDelayed(new Runnable() {
            // Closes the dialog 5 * 1000 = 5000 ms after the view is created. Every onCreateView
            // schedules another timer on the creating thread's looper; a timer whose fragment is
            // gone (the screen was recreated) does nothing, and one that fires after the state was
            // saved still closes the dialog.
            public void run() {
                if (isAdded()) {
                    dismissAllowingStateLoss();
                }
            }
        }, 1000 * 5);

        return contentView;
    }

    @Override
    public void onStart() {
        LogEx.d(LOG_TAG, "onStart ");
        super.onStart();
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }
}
