/*
 * Binds the four view fields of a TaskFragment to views found by id in the given source, and
 * clears them again in unbind. Each lookup goes through findRequiredView, so a layout that lacks
 * any of these ids fails at bind time instead of leaving a null field. The quoted description
 * names the field in that failure message.
 */
package com.tordarel.idoto.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.tordarel.idoto.R;

public class TaskFragment$$ViewBinder<T extends TaskFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The same local view is reused for each lookup, and each result is cast to the declared type
    // of its field.
    view = finder.findRequiredView(source, R.id.rest_layout, "field 'rest_layout'");
    target.rest_layout = finder.castView(view, R.id.rest_layout, "field 'rest_layout'");
    view = finder.findRequiredView(source, R.id.noti_recyclerview, "field 'noti_recyclerview'");
    target.noti_recyclerview = finder.castView(view, R.id.noti_recyclerview, "field 'noti_recyclerview'");
    view = finder.findRequiredView(source, R.id.task_recyclerview, "field 'task_recyclerview'");
    target.task_recyclerview = finder.castView(view, R.id.task_recyclerview, "field 'task_recyclerview'");
    view = finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scrollView, "field 'scrollView'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields drops the fragment's references to the views of the old layout.
    target.rest_layout = null;
    target.noti_recyclerview = null;
    target.task_recyclerview = null;
    target.scrollView = null;
  }
}
