/*
 * Personal center screen on SupportFragment: it inflates personal_center and otherwise defers to
 * the base initView and initData.
 */
package com.tordarel.idoto.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.tordarel.idoto.R;
import com.tordarel.idoto.fragmentation.SupportFragment;
import com.tordarel.idoto.utiils.StatusBarCompat;

/**
 * 个人中心
 */

public class PersonalCenter extends SupportFragment {

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);

    }

    @Override
    protected void initData() {
        super.initData();


    }

    @Override
    protected int getLayoutId() {
        return R.layout.personal_center;
    }

    /**
     * 状态栏颜色隐藏变化
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Both branches pass the same color to StatusBarCompat.compat, so the status bar tint is
        // the same whether the fragment was just hidden or shown.
        if (hidden) {


            StatusBarCompat.compat(mActivity, Color.parseColor("#89322b"));
        } else {


            StatusBarCompat.compat(mActivity, Color.parseColor("#89322b"));
        }
    }
}
