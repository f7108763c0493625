/*
 * Copies the views of a NoteBookTaskHolder row into its public fields, and clears them again.
 * ButterKnife.bind in the holder's constructor reaches bind, which finds each id in source and
 * casts the view to the field's type. unbind nulls the same seven fields. The holder's setData
 * reads these fields, so it can run only after bind.
 */
package com.tordarel.idoto.adapter.task.holder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tordarel.idoto.R;
import com.tordarel.idoto.view.CircleImageViewNormal;
import com.tordarel.idoto.view.SwipeItemLayouta;

public class NoteBookTaskHolder$$ViewBinder<T extends NoteBookTaskHolder> implements ButterKnife.ViewBinder<T> {
  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Each id is required, so a missing view or one of another type stops bind and names the
    // quoted field in the error.
    View view;
    view = finder.findRequiredView(source, R.id.task_owner_icon, "field 'task_owner_icon'");
    target.task_owner_icon = (CircleImageViewNormal) finder.castView(view, R.id.task_owner_icon, "field 'task_owner_icon'");
    view = finder.findRequiredView(source, R.id.title_content, "field 'title_content'");
    target.title_content = (TextView) finder.castView(view, R.id.title_content, "field 'title_content'");
    view = finder.findRequiredView(source, R.id.state_txt, "field 'state_txt'");
    target.state_txt = (TextView) finder.castView(view, R.id.state_txt, "field 'state_txt'");
    view = finder.findRequiredView(source, R.id.task_content_layout, "field 'task_content_layout'");
    target.task_content_layout = (RelativeLayout) finder.castView(view, R.id.task_content_layout, "field 'task_content_layout'");
    view = finder.findRequiredView(source, R.id.swipe_layout, "field 'swipe_layout'");
    target.swipe_layout = (SwipeItemLayouta) finder.castView(view, R.id.swipe_layout, "field 'swipe_layout'");
    view = finder.findRequiredView(source, R.id.left_menu, "field 'left_menu'");
    target.left_menu = (TextView) finder.castView(view, R.id.left_menu, "field 'left_menu'");
    view = finder.findRequiredView(source, R.id.right_menu, "field 'right_menu'");
    target.right_menu = (TextView) finder.castView(view, R.id.right_menu, "field 'right_menu'");
  }

  /**
   * Drops the references that bind stored, one per field it assigned.
   */
  @Override public void unbind(T target) {
    target.task_owner_icon = null;
    target.title_content = null;
    target.state_txt = null;
    target.task_content_layout = null;
    target.swipe_layout = null;
    target.left_menu = null;
    target.right_menu = null;
  }
}
