/*
 * Binds and releases the three header-row text views of a ChatTopHolder. bind finds each required
 * id and casts it to the field's type, failing with the quoted field name if either step does not
 * succeed; unbind sets the same three fields back to null.
 */
package com.tordarel.idoto.adapter.chat.holder;

import android.view.View;

import butterknife.ButterKnife;

import com.tordarel.idoto.R;

public class ChatTopHolder$$ViewBinder<T extends ChatTopHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.idoto_time, "field 'idoto_time'");
    target.idoto_time = finder.castView(view, R.id.idoto_time, "field 'idoto_time'");
    view = finder.findRequiredView(source, R.id.idoto_raiser, "field 'idoto_raiser'");
    target.idoto_raiser = finder.castView(view, R.id.idoto_raiser, "field 'idoto_raiser'");
    view = finder.findRequiredView(source, R.id.idoto_finish, "field 'idoto_finish'");
    target.idoto_finish = finder.castView(view, R.id.idoto_finish, "field 'idoto_finish'");
  }

  @Override public void unbind(T target) {
    target.idoto_time = null;
    target.idoto_raiser = null;
    target.idoto_finish = null;
  }
}
