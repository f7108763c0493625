/*
 * Wires each annotated view field of a RejectTaskHolder to its view inside the row, and clears
 * those fields again on unbind. bind looks up each id through the finder as a required view and
 * then casts it to the field's declared type, while unbind nulls the same six fields so the holder
 * stops holding the views.
 */
package com.tordarel.idoto.adapter.task.holder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tordarel.idoto.R;
import com.tordarel.idoto.view.CircleImageViewNormal;
import com.tordarel.idoto.view.SwipeItemLayouta;

// Generated code from Butter Knife. Do not modify!
public class RejectTaskHolder$$ViewBinder<T extends RejectTaskHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the quoted field description when the id is absent from the
   * source, so a layout lacking any of these ids stops the bind at that lookup.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.task_owner_icon, "field 'task_owner_icon'");
    // The cast target is inferred from the field's type, so a view of a different class in the
    // layout fails at this step.
    target.task_owner_icon = finder.castView(view, R.id.task_owner_icon, "field 'task_owner_icon'");
    view = finder.findRequiredView(source, R.id.title_content, "field 'title_content'");
    target.title_content = finder.castView(view, R.id.title_content, "field 'title_content'");
    view = finder.findRequiredView(source, R.id.state_txt, "field 'state_txt'");
    target.state_txt = finder.castView(view, R.id.state_txt, "field 'state_txt'");
    view = finder.findRequiredView(source, R.id.swipe_layout, "field 'swipe_layout'");
    target.swipe_layout = finder.castView(view, R.id.swipe_layout, "field 'swipe_layout'");
    view = finder.findRequiredView(source, R.id.task_content_layout, "field 'task_content_layout'");
    target.task_content_layout = finder.castView(view, R.id.task_content_layout, "field 'task_content_layout'");
    view = finder.findRequiredView(source, R.id.left_menu, "field 'left_menu'");
    target.left_menu = finder.castView(view, R.id.left_menu, "field 'left_menu'");
  }

  /**
   * Clears exactly the fields set in bind; both lists must change together when a field is added
   * or removed.
   */
  @Override public void unbind(T target) {
    target.task_owner_icon = null;
    target.title_content = null;
    target.state_txt = null;
    target.swipe_layout = null;
    target.task_content_layout = null;
    target.left_menu = null;
  }
}
