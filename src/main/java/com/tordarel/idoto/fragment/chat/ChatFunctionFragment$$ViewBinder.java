/*
 * Finds the gallery and camera buttons of a ChatFunctionFragment layout by id and sends clicks on
 * both to the fragment's single onClick, which tells them apart by view id.
 * DebouncingOnClickListener drops rapid repeat clicks. unbind has nothing to clear because no
 * fields are assigned.
 */
package com.tordarel.idoto.fragment.chat;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tordarel.idoto.R;

public class ChatFunctionFragment$$ViewBinder<T extends ChatFunctionFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.chat_function_photo, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.chat_function_photograph, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind(T target) {
  }
}
