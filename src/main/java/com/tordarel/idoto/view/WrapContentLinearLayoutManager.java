package com.tordarel.idoto.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Linear layout manager whose vertical scrolling can be switched off (while a voice button is held
 * down, for one).
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {
    private boolean mCanScoller = true;

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    public void setmCanScoller(boolean canScoller) {
        mCanScoller = canScoller;
    }

    @Override
    public boolean canScrollVertically() {
        return mCanScoller && super.canScrollVertically();
    }
}
