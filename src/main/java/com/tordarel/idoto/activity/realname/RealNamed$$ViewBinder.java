/*
 * Binds RealNamed's name, masked id card and re-verify button fields to the views with the same
 * ids; each lookup fails if the view is missing or of another type. unbind sets all three fields
 * back to null.
 */
package com.tordarel.idoto.activity.realname;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tordarel.idoto.R;

public class RealNamed$$ViewBinder<T extends RealNamed> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name_t, "field 'name_t'");
    target.name_t = (TextView) finder.castView(view, R.id.name_t, "field 'name_t'");
    view = finder.findRequiredView(source, R.id.idcard_t, "field 'idcard_t'");
    target.idcard_t = (TextView) finder.castView(view, R.id.idcard_t, "field 'idcard_t'");
    view = finder.findRequiredView(source, R.id.btn_re_realname, "field 'btn_re_realname'");
    target.btn_re_realname = (Button) finder.castView(view, R.id.btn_re_realname, "field 'btn_re_realname'");
  }

  @Override public void unbind(T target) {
    target.name_t = null;
    target.idcard_t = null;
    target.btn_re_realname = null;
  }
}
