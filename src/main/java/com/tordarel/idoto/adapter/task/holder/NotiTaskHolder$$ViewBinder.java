/*
 * Connects the four view fields of a NotiTaskHolder to the views in its row and lets go of them
 * again. bind finds each id in source and casts the view to the type its field declares. unbind
 * sets every field back to null.
 */
package com.tordarel.idoto.adapter.task.holder;

import android.view.View;

import butterknife.ButterKnife;

import com.tordarel.idoto.R;

public class NotiTaskHolder$$ViewBinder<T extends NotiTaskHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws when an id is not in source, so the noti_task_item row must contain
   * all four ids before any field is set.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.task_noti_user_icon, "field 'task_noti_user_icon'");
    target.task_noti_user_icon = finder.castView(view, R.id.task_noti_user_icon, "field 'task_noti_user_icon'");
    view = finder.findRequiredView(source, R.id.task_noti_content, "field 'task_noti_content'");
    target.task_noti_content = finder.castView(view, R.id.task_noti_content, "field 'task_noti_content'");
    view = finder.findRequiredView(source, R.id.task_content_layout, "field 'task_content_layout'");
    target.task_content_layout = finder.castView(view, R.id.task_content_layout, "field 'task_content_layout'");
    view = finder.findRequiredView(source, R.id.task_noti_icon, "field 'task_noti_icon'");
    target.task_noti_icon = finder.castView(view, R.id.task_noti_icon, "field 'task_noti_icon'");
  }

  /**
   * After unbind, a later setData would dereference null fields until bind runs again.
   */
  @Override public void unbind(T target) {
    target.task_noti_user_icon = null;
    target.task_noti_content = null;
    target.task_content_layout = null;
    target.task_noti_icon = null;
  }
}
