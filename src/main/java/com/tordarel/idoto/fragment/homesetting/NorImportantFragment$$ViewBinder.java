/*
 * Generated binder that wires NorImportantFragment's view fields to views found in a layout and
 * clears them again. bind fills all seven fields from the source view, and unbind sets the same
 * seven back to null.
 */
package com.tordarel.idoto.fragment.homesetting;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.tordarel.idotoV2.R;

public class NorImportantFragment$$ViewBinder<T extends NorImportantFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView fails with an error quoting the given description if the id is absent,
        // and castView fails if the view's type does not fit the field; the ids here come from two
        // different R classes.
        target.recyclerView = finder.castView((View) finder.findRequiredView(source, R.id.data_recyclerview, "field 'recyclerView'"), R.id.data_recyclerview, "field 'recyclerView'");
        target.title_txt = finder.castView((View) finder.findRequiredView(source, R.id.title_txt, "field 'title_txt'"), R.id.title_txt, "field 'title_txt'");
        target.more_layout_1 = finder.castView((View) finder.findRequiredView(source, com.tordarel.idoto.R.id.more_layout_1, "field 'more_layout_1'"), com.tordarel.idoto.R.id.more_layout_1, "field 'more_layout_1'");
        target.back_layout = finder.castView((View) finder.findRequiredView(source, R.id.back_layout, "field 'back_layout'"), R.id.back_layout, "field 'back_layout'");
        target.to_norimp_layout = finder.castView((View) finder.findRequiredView(source, com.tordarel.idoto.R.id.to_norimp_layout, "field 'to_norimp_layout'"), com.tordarel.idoto.R.id.to_norimp_layout, "field 'to_norimp_layout'");
        target.type_txt = finder.castView((View) finder.findRequiredView(source, com.tordarel.idoto.R.id.type_txt, "field 'type_txt'"), com.tordarel.idoto.R.id.type_txt, "field 'type_txt'");
        target.loading_layout = finder.castView((View) finder.findRequiredView(source, com.tordarel.idoto.R.id.loading_layout, "field 'loading_layout'"), com.tordarel.idoto.R.id.loading_layout, "field 'loading_layout'");
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields drops the fragment's references to the views so they can be collected
        // once the view is gone.
        target.recyclerView = null;
        target.title_txt = null;
        target.more_layout_1 = null;
        target.back_layout = null;
        target.to_norimp_layout = null;
        target.type_txt = null;
        target.loading_layout = null;
    }
}
