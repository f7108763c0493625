/*
 * Binds the five view fields of a RepeatTaskHolder from the row view and clears them on unbind.
 * Each id is found as a required view and cast to the field's type, so a missing id or a view of
 * the wrong class fails the bind with the quoted field name.
 */
package com.tordarel.idoto.adapter.task.holder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tordarel.idoto.R;
import com.tordarel.idoto.view.CircleImageViewNormal;

// Generated code from Butter Knife. Do not modify!
public class RepeatTaskHolder$$ViewBinder<T extends RepeatTaskHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.task_owner_icon, "field 'task_owner_icon'");
    target.task_owner_icon = finder.castView(view, R.id.task_owner_icon, "field 'task_owner_icon'");
    view = finder.findRequiredView(source, R.id.title_content, "field 'title_content'");
    target.title_content = finder.castView(view, R.id.title_content, "field 'title_content'");
    view = finder.findRequiredView(source, R.id.state_txt, "field 'state_txt'");
    target.state_txt = finder.castView(view, R.id.state_txt, "field 'state_txt'");
    view = finder.findRequiredView(source, R.id.state_checkbox, "field 'state_checkbox'");
    // The layout's view with this id must be a CheckBox for the cast to the field type to succeed.
    target.state_checkbox = finder.castView(view, R.id.state_checkbox, "field 'state_checkbox'");
    view = finder.findRequiredView(source, R.id.task_content_layout, "field 'task_content_layout'");
    target.task_content_layout = finder.castView(view, R.id.task_content_layout, "field 'task_content_layout'");
  }

  /**
   * Nulls the same five fields that bind set; both lists must change together.
   */
  @Override public void unbind(T target) {
    target.task_owner_icon = null;
    target.title_content = null;
    target.state_txt = null;
    target.state_checkbox = null;
    target.task_content_layout = null;
  }
}
