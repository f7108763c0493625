/*
 * Binds the three views that ChatChooseTaskActivity's @Bind fields name. bind looks each id up in
 * the source view and casts it into the matching field, and findRequiredView throws when an id is
 * absent rather than leaving the field null.
 */
package com.tordarel.idoto.activity.chat.chatChoose;

import android.view.View;

import butterknife.ButterKnife;

import com.tordarel.idotoV2.R;

public class ChatChooseTaskActivity$$ViewBinder<T extends ChatChooseTaskActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.back_layout, "field 'back_layout'");
    target.back_layout = finder.castView(view, R.id.back_layout, "field 'back_layout'");
    view = finder.findRequiredView(source, com.tordarel.idoto.R.id.more_layout, "field 'more_layout'");
    target.more_layout = finder.castView(view, com.tordarel.idoto.R.id.more_layout, "field 'more_layout'");
    view = finder.findRequiredView(source, com.tordarel.idoto.R.id.more_txt, "field 'more_txt'");
    target.more_txt = finder.castView(view, com.tordarel.idoto.R.id.more_txt, "field 'more_txt'");
  }

  /**
   * Sets the same three fields back to null, so the target keeps no view references after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.back_layout = null;
    target.more_layout = null;
    target.more_txt = null;
  }
}
