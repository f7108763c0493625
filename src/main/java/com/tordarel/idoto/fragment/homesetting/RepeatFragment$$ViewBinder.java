/*
 * Fills the list view, the title text, the back button row and the organ row and its text in
 * RepeatFragment, looking each one up by its id in the given source. Every lookup is required, so
 * a layout that lacks one of these ids fails at bind time rather than leaving the field null.
 * unbind sets the same five fields back to null.
 */
package com.tordarel.idoto.fragment.homesetting;

import android.view.View;

import butterknife.ButterKnife;

import com.tordarel.idotoV2.R;

public class   RepeatFragment$$ViewBinder<T extends RepeatFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The quoted description names the target field, so a failed lookup or cast reports which
        // field it was filling.
        view = finder.findRequiredView(source, R.id.data_recyclerview, "field 'recyclerView'");
        target.recyclerView = finder.castView(view, R.id.data_recyclerview, "field 'recyclerView'");
        view = finder.findRequiredView(source, R.id.title_txt, "field 'title_txt'");
        target.title_txt = finder.castView(view, R.id.title_txt, "field 'title_txt'");
        view = finder.findRequiredView(source, R.id.back_layout, "field 'back_layout'");
        target.back_layout = finder.castView(view, R.id.back_layout, "field 'back_layout'");
        // The organ ids come from the com.tordarel.idoto R class, while the first three use
        // com.tordarel.idotoV2.R, the same way RepeatFragment declares them.
        view = finder.findRequiredView(source, com.tordarel.idoto.R.id.organ_layout, "field 'organ_layout'");
        target.organ_layout = finder.castView(view, com.tordarel.idoto.R.id.organ_layout, "field 'organ_layout'");
        view = finder.findRequiredView(source, com.tordarel.idoto.R.id.organ_txt, "field 'organ_txt'");
        target.organ_txt = finder.castView(view, com.tordarel.idoto.R.id.organ_txt, "field 'organ_txt'");
    }

    @Override
    public void unbind(T target) {
         // Clearing the fields stops the fragment from holding views after its layout is gone.
         target.recyclerView = null;
        target.title_txt = null;
        target.back_layout = null;
        target.organ_layout = null;
        target.organ_txt = null;
    }
}
