/*
 * Wires the views of DetailContactInfoThree after its layout is inflated. bind looks up each
 * required view by id in source, casts it to the field's declared type and stores it on the
 * target. unbind clears the same ten fields. The field set must match the @Bind fields in the
 * activity, and bind must run after the content view has been set.
 */
package com.tordarel.idoto.activity.contact.view;

import android.view.View;

import butterknife.ButterKnife;

import com.tordarel.idotoV2.R;

public class DetailContactInfoThree$$ViewBinder<T extends com.tordarel.idoto.activity.contact.view.DetailContactInfoThree> implements ButterKnife.ViewBinder<T> {
  @Override
  @SuppressWarnings("unchecked")
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is absent, so the layout set in onCreate must contain every
    // one of these views. Ids come from both com.tordarel.idotoV2.R and com.tordarel.idoto.R.
    view = finder.findRequiredView(source, R.id.back, "field 'back'");
    // castView returns the view typed as the field's generic type, so the assignment needs no
    // explicit cast; a view of the wrong class fails here instead of at first use.
    target.back = finder.castView(view, R.id.back, "field 'back'");
    view = finder.findRequiredView(source, R.id.back_layout, "field 'back_layout'");
    target.back_layout = finder.castView(view, R.id.back_layout, "field 'back_layout'");
    // The field name birth_layout differs from the id birth_enter_layout, and the error message
    // uses the field name, not the id.
    view = finder.findRequiredView(source, com.tordarel.idoto.R.id.birth_enter_layout, "field 'birth_layout'");
    target.birth_layout = finder.castView(view, com.tordarel.idoto.R.id.birth_enter_layout, "field 'birth_layout'");
    view = finder.findRequiredView(source, R.id.birth_txt, "field 'birth_txt'");
    target.birth_txt = finder.castView(view, R.id.birth_txt, "field 'birth_txt'");
    view = finder.findRequiredView(source, com.tordarel.idoto.R.id.site_enter_layout, "field 'site_layout'");
    target.site_layout = finder.castView(view, com.tordarel.idoto.R.id.site_enter_layout, "field 'site_layout'");
    view = finder.findRequiredView(source, com.tordarel.idoto.R.id.site_txt, "field 'site_txt'");
    target.site_txt = finder.castView(view, com.tordarel.idoto.R.id.site_txt, "field 'site_txt'");
    view = finder.findRequiredView(source, R.id.usr_name, "field 'usr_name'");
    target.usr_name = finder.castView(view, R.id.usr_name, "field 'usr_name'");
    view = finder.findRequiredView(source, R.id.usr_icon, "field 'usr_icon'");
    target.usr_icon = finder.castView(view, R.id.usr_icon, "field 'usr_icon'");
    view = finder.findRequiredView(source, com.tordarel.idoto.R.id.add_contact_btn, "field 'add_contact_btn'");
    target.add_contact_btn = finder.castView(view, com.tordarel.idoto.R.id.add_contact_btn, "field 'add_contact_btn'");
    view = finder.findRequiredView(source, R.id.actionbar_more_layout, "field 'actionbar_more_layout'");
    target.actionbar_more_layout = finder.castView(view, R.id.actionbar_more_layout, "field 'actionbar_more_layout'");
  }

  @Override
  public void unbind(T target) {
    // Nulling each field drops the activity's references to its views; any read of these fields
    // after unbind sees null.
    target.back = null;
    target.back_layout = null;
    target.birth_layout = null;
    target.birth_txt = null;
    target.site_layout = null;
    target.site_txt = null;
    target.usr_name = null;
    target.usr_icon = null;
    target.add_contact_btn = null;
    target.actionbar_more_layout = null;
  }
}
