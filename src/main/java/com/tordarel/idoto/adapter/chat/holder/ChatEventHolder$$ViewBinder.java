/*
 * Connects ChatEventHolder's idoto_txt and event_layout fields to views in its layout by resource
 * id, and nulls them on unbind. A missing id or a wrong view type makes bind fail with an error
 * naming the field.
 */
package com.tordarel.idoto.adapter.chat.holder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tordarel.idoto.R;

public class ChatEventHolder$$ViewBinder<T extends ChatEventHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.idoto_txt, "field 'idoto_txt'");
    target.idoto_txt = (TextView) finder.castView(view, R.id.idoto_txt, "field 'idoto_txt'");
    view = finder.findRequiredView(source, R.id.event_layout, "field 'event_layout'");
    target.event_layout = (RelativeLayout) finder.castView(view, R.id.event_layout, "field 'event_layout'");
  }

  @Override
  public void unbind(T target) {
    target.idoto_txt = null;
    target.event_layout = null;
  }
}
