/*
 * Connects RealName's ten view fields to the views with matching ids in its layout. bind looks up
 * each id with findRequiredView, which fails when the view is absent. It then casts the view to
 * the field's declared type with castView, whose message string names the field if the cast fails.
 * unbind sets the same ten fields back to null so the activity no longer holds its views.
 */
package com.tordarel.idoto.activity.realname;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tordarel.idoto.R;

public class RealName$$ViewBinder<T extends RealName> implements ButterKnife.ViewBinder<T> {
  /**
   * Fields are filled in declaration order, so a missing id or a wrong view type stops binding at
   * that field and leaves the later fields unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.front_add_btn, "field 'front_add_btn'");
    target.front_add_btn = (RelativeLayout) finder.castView(view, R.id.front_add_btn, "field 'front_add_btn'");
    view = finder.findRequiredView(source, R.id.back_add_btn, "field 'back_add_btn'");
    target.back_add_btn = (RelativeLayout) finder.castView(view, R.id.back_add_btn, "field 'back_add_btn'");
    view = finder.findRequiredView(source, R.id.bottom_upload, "field 'bottom_upload'");
    target.bottom_upload = (Button) finder.castView(view, R.id.bottom_upload, "field 'bottom_upload'");
    view = finder.findRequiredView(source, R.id.top_header6, "field 'top_header6'");
    target.top_header6 = (RelativeLayout) finder.castView(view, R.id.top_header6, "field 'top_header6'");
    view = finder.findRequiredView(source, R.id.name_t, "field 'name_t'");
    target.name_t = (TextView) finder.castView(view, R.id.name_t, "field 'name_t'");
    view = finder.findRequiredView(source, R.id.card_t, "field 'card_t'");
    target.card_t = (TextView) finder.castView(view, R.id.card_t, "field 'card_t'");
    view = finder.findRequiredView(source, R.id.front_face, "field 'front_face'");
    target.front_face = (TextView) finder.castView(view, R.id.front_face, "field 'front_face'");
    view = finder.findRequiredView(source, R.id.back_face, "field 'back_face'");
    target.back_face = (TextView) finder.castView(view, R.id.back_face, "field 'back_face'");
    view = finder.findRequiredView(source, R.id.front_img, "field 'front_img'");
    target.front_img = (ImageView) finder.castView(view, R.id.front_img, "field 'front_img'");
    view = finder.findRequiredView(source, R.id.back_img, "field 'back_img'");
    target.back_img = (ImageView) finder.castView(view, R.id.back_img, "field 'back_img'");
  }

  /**
   * This must clear every field that bind assigns; a field added to bind but not here would keep
   * its view after unbind.
   */
  @Override public void unbind(T target) {
    target.front_add_btn = null;
    target.back_add_btn = null;
    target.bottom_upload = null;
    target.top_header6 = null;
    target.name_t = null;
    target.card_t = null;
    target.front_face = null;
    target.back_face = null;
    target.front_img = null;
    target.back_img = null;
  }
}
