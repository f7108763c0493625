/*
 * Fills the fragment's six view fields in bind by looking up each id in the given source, and sets
 * the same six fields back to null in unbind so the fragment stops holding those views. Each
 * lookup uses findRequiredView, so a view that is absent makes bind throw with a message naming
 * the field. castView then converts the found view to the field's type.
 */
package com.tordarel.idoto.fragment.homesetting;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.tordarel.idotoV2.R;

public class Sort1Fragment$$ViewBinder<T extends Sort1Fragment> implements ButterKnife.ViewBinder<T>
{
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source)
    {
        // recyclerView, title_txt and back_layout use ids from the imported R class, while the
        // other three use ids qualified with com.tordarel.idoto.R. The id passed to castView is
        // always the one used in the lookup.
        target.recyclerView = finder.castView((View) finder.findRequiredView(source, R.id.data_recyclerview, "field 'recyclerView'"),
                R.id.data_recyclerview, "field 'recyclerView'");
        target.title_txt = finder.castView((View) finder.findRequiredView(source, R.id.title_txt, "field 'title_txt'"),
                R.id.title_txt, "field 'title_txt'");
        target.more_layout_1 = finder.castView((View) finder.findRequiredView(source, com.tordarel.idoto.R.id.more_layout_1, "field 'more_layout_1'"),
                com.tordarel.idoto.R.id.more_layout_1, "field 'more_layout_1'");
        target.back_layout = finder.castView((View) finder.findRequiredView(source, R.id.back_layout, "field 'back_layout'"),
                R.id.back_layout, "field 'back_layout'");
        target.to_norimp_layout = finder.castView((View) finder.findRequiredView(source, com.tordarel.idoto.R.id.to_norimp_layout, "field 'to_norimp_layout'"),
                com.tordarel.idoto.R.id.to_norimp_layout, "field 'to_norimp_layout'");
        target.type_txt = finder.castView((View) finder.findRequiredView(source, com.tordarel.idoto.R.id.type_txt, "field 'type_txt'"),
                com.tordarel.idoto.R.id.type_txt, "field 'type_txt'");
    }

    @Override
    public void unbind(T target)
    {
        target.recyclerView = null;
        target.title_txt = null;
        target.more_layout_1 = null;
        target.back_layout = null;
        target.to_norimp_layout = null;
        target.type_txt = null;
    }
}
