/*
 * Binds OwenerDelHolder's single opera_del_layout field to the view with that id in source,
 * throwing if the id is absent, and unbind sets it back to null.
 */
package com.tordarel.idoto.adapter.task.holder;

import android.view.View;

import butterknife.ButterKnife;

import com.tordarel.idoto.R;

public class OwenerDelHolder$$ViewBinder<T extends OwenerDelHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.opera_del_layout, "field 'opera_del_layout'");
    target.opera_del_layout = finder.castView(view, R.id.opera_del_layout, "field 'opera_del_layout'");
  }

  @Override public void unbind(T target) {
    target.opera_del_layout = null;
  }
}
