/*
 * Connects TaskMoreActivity's container field to the R.id.container view when bind runs, and nulls
 * it in unbind so the view reference is dropped.
 */
package com.tordarel.idoto.activity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.tordarel.idotoV2.R;

public class TaskMoreActivity$$ViewBinder<T extends com.tordarel.idoto.activity.TaskMoreActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // This lookup is required, so binding fails if the layout lacks this id; the label names the
    // field in that error.
    view = finder.findRequiredView(source, R.id.container, "field 'container'");
    target.container = (RelativeLayout) finder.castView(view, R.id.container, "field 'container'");
  }

  @Override
  public void unbind(T target) {
    target.container = null;
  }
}
