/*
 * Connects HomeChooseFragment to its layout: bind stores the list view whose id is
 * data_recyclerview in recyclerView, and unbind clears it again.
 */
package com.tordarel.idoto.fragment.homesetting;

import android.view.View;

import butterknife.ButterKnife;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.tordarel.idotoV2.R;

public class HomeChooseFragment$$ViewBinder<T extends HomeChooseFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field in the error that findRequiredView raises if the
    // layout has no such view.
    view = finder.findRequiredView(source, R.id.data_recyclerview, "field 'recyclerView'");
    target.recyclerView = (EasyRecyclerView) finder.castView(view, R.id.data_recyclerview, "field 'recyclerView'");
  }

  @Override public void unbind(T target) {
    // Clearing the field stops the fragment from holding the view once it is unbound.
    target.recyclerView = null;
  }
}
