/*
 * Connects the six view fields of a Sort2Fragment to views in its layout and lets them go again.
 * bind fills every field from the source view, and unbind clears the same fields. The ids come
 * from two resource classes, com.tordarel.idotoV2.R and com.tordarel.idoto.R, so the layout must
 * provide ids from both.
 */
package com.tordarel.idoto.fragment.homesetting;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.tordarel.idotoV2.R;

/**
 * 动态生成类
 */
public class Sort2Fragment$$ViewBinder<T extends Sort2Fragment> implements ButterKnife.ViewBinder<T> {


    /**
     * Each id is looked up with findRequiredView and then cast to the field's widget type;
     * ButterKnife fails with the quoted field name when an id is missing.
     */
    @Override
    public void bind(ButterKnife.Finder finder, T obj, Object source) {
        obj.recyclerView = (EasyRecyclerView)finder.castView((View)finder.findRequiredView(source, R.id.data_recyclerview, "field 'recyclerView'"), R.id.data_recyclerview, "field 'recyclerView'");
        obj.title_txt = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.title_txt, "field 'title_txt'"), R.id.title_txt, "field 'title_txt'");
        obj.more_layout_1 = (RelativeLayout)finder.castView((View)finder.findRequiredView(source, com.tordarel.idoto.R.id.more_layout_1, "field 'more_layout_1'"), com.tordarel.idoto.R.id.more_layout_1, "field 'more_layout_1'");
        obj.back_layout = (RelativeLayout)finder.castView((View)finder.findRequiredView(source, R.id.back_layout, "field 'back_layout'"), R.id.back_layout, "field 'back_layout'");
        obj.to_norimp_layout = (RelativeLayout)finder.castView((View)finder.findRequiredView(source, com.tordarel.idoto.R.id.to_norimp_layout, "field 'to_norimp_layout'"), com.tordarel.idoto.R.id.to_norimp_layout, "field 'to_norimp_layout'");
        obj.type_txt = (TextView)finder.castView((View)finder.findRequiredView(source, com.tordarel.idoto.R.id.type_txt, "field 'type_txt'"), com.tordarel.idoto.R.id.type_txt, "field 'type_txt'");
    }

    /**
     * Nulling the fields stops the fragment from holding views after they are released.
     */
    @Override
    public void unbind(T obj) {
        obj.recyclerView = null;
        obj.title_txt = null;
        obj.more_layout_1 = null;
        obj.back_layout = null;
        obj.to_norimp_layout = null;
        obj.type_txt = null;
    }
}
