/*
 * Pages a fixed list of prebuilt views in a ViewPager: each page's key object is the view itself,
 * added on instantiate and removed on destroy, so isViewFromObject is an identity check. The
 * caller's list is held, not copied.
 */
package com.tordarel.idoto.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewAdapter extends PagerAdapter {
    private List<View> datas ;

    public ViewAdapter(List<View> lists){
        this.datas=lists;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view=datas.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(datas.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view==object;
    }
}
