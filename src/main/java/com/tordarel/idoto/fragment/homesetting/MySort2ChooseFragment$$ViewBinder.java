/*
 * Finds the required view data_recyclerview in the source and stores it, cast, in the target
 * fragment's recyclerView field, which unbind resets to null.
 */
package com.tordarel.idoto.fragment.homesetting;

import android.view.View;

import butterknife.ButterKnife;

import com.tordarel.idotoV2.R;

public class MySort2ChooseFragment$$ViewBinder<T extends MySort2ChooseFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.data_recyclerview, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.data_recyclerview, "field 'recyclerView'");
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
  }
}
