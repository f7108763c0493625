/*
 * Generated ButterKnife binder for NewTaskFragment. bind looks up each required view under the
 * given source by id, casts it, and writes it into the fragment's public fields. unbind sets the
 * same seven fields back to null. The id and field pairs here must match the @Bind fields in the
 * fragment.
 */
package com.tordarel.idoto.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.tordarel.idoto.R;

public class NewTaskFragment$$ViewBinder<T extends NewTaskFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when an id is absent from the source and names the field in its
        // message, so a layout without any one of these ids breaks binding.
        view = (View) finder.findRequiredView(source, R.id.rest_layout, "field 'rest_layout'");
        target.rest_layout = finder.castView(view, R.id.rest_layout, "field 'rest_layout'");
        // This id comes from the idotoV2 R class, while every other id here uses the imported
        // idoto R.
        view = (View) finder.findRequiredView(source, com.tordarel.idotoV2.R.id.data_recyclerview, "field 'recyclerView'");
        target.recyclerView = finder.castView(view, com.tordarel.idotoV2.R.id.data_recyclerview, "field 'recyclerView'");
        view = (View) finder.findRequiredView(source, R.id.to_norimp_layout, "field 'to_norimp_layout'");
        target.to_norimp_layout = finder.castView(view, R.id.to_norimp_layout, "field 'to_norimp_layout'");
        view = (View) finder.findRequiredView(source, R.id.type_txt, "field 'type_txt'");
        target.type_txt = finder.castView(view, R.id.type_txt, "field 'type_txt'");
        view = (View) finder.findRequiredView(source, R.id.finish_tips_layout, "field 'finish_tips_layout'");
        target.finish_tips_layout = finder.castView(view, R.id.finish_tips_layout, "field 'finish_tips_layout'");
        view = (View) finder.findRequiredView(source, R.id.not_to_tip_finish, "field 'not_to_tip_finish'");
        target.not_to_tip_finish = finder.castView(view, R.id.not_to_tip_finish, "field 'not_to_tip_finish'");
        view = (View) finder.findRequiredView(source, R.id.loading_layout, "field 'loading_layout'");
        target.loading_layout = finder.castView(view, R.id.loading_layout, "field 'loading_layout'");
    }

    @Override
    public void unbind(T target) {
        target.rest_layout = null;
        target.recyclerView = null;
        target.to_norimp_layout = null;
        target.type_txt = null;
        target.finish_tips_layout = null;
        target.not_to_tip_finish = null;
        target.loading_layout = null;
    }
}
