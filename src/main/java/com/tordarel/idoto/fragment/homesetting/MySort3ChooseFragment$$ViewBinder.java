/*
 * Looks up the required view data_recyclerview in source, casts it to EasyRecyclerView and stores
 * it in the target's recyclerView field, and unbind clears that field.
 */
package com.tordarel.idoto.fragment.homesetting;

import android.view.View;

import butterknife.ButterKnife;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.tordarel.idotoV2.R;

public class MySort3ChooseFragment$$ViewBinder<T extends com.tordarel.idoto.fragment.homesetting.MySort3ChooseFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.data_recyclerview, "field 'recyclerView'");
    target.recyclerView = (EasyRecyclerView) finder.castView(view, R.id.data_recyclerview, "field 'recyclerView'");
  }

  @Override public void unbind(T target) {
    // Clearing the field drops the fragment's reference to the old view.
    target.recyclerView = null;
  }
}
