/*
 * Connects each annotated view field of DetailContactInfoOne to the view with the matching id in
 * the inflated layout, and later clears those fields. bind does one find-then-cast pair per field,
 * seventeen in all, and writes the results straight into the target's public fields. unbind sets
 * the same seventeen fields back to null. The two lists must stay in step whenever a field is
 * added to or removed from the activity.
 */
package com.tordarel.idoto.activity.contact.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tordarel.idoto.view.CircleImageViewNormal;
import com.tordarel.idotoV2.R;

/**
 * The generic bound lets one binder serve DetailContactInfoOne or any subclass of it, because it
 * only touches fields declared in that class.
 */
public class DetailContactInfoOne$$ViewBinder<T extends DetailContactInfoOne> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    // A single local is reused for every lookup. Each value is consumed by the castView call on
    // the next line before the following lookup overwrites it.
    View view;
    // findRequiredView throws when the id is absent from source, and the quoted text names the
    // field in that error. A layout missing any of these ids therefore stops bind at that point
    // and leaves every later field unset.
    view = finder.findRequiredView(source, R.id.back, "field 'back'");
    // castView checks the found view against the field's declared type. A view of another class
    // under this id fails here, with a message naming the field, rather than later at first use.
    target.back = (ImageView) finder.castView(view, R.id.back, "field 'back'");
    view = finder.findRequiredView(source, R.id.back_layout, "field 'back_layout'");
    target.back_layout = (RelativeLayout) finder.castView(view, R.id.back_layout, "field 'back_layout'");
    view = finder.findRequiredView(source, R.id.actionbar_more_layout, "field 'actionbar_more_layout'");
    target.actionbar_more_layout = (RelativeLayout) finder.castView(view, R.id.actionbar_more_layout, "field 'actionbar_more_layout'");
    // Ids come from both com.tordarel.idoto.R and com.tordarel.idotoV2.R. Each id must match the R class
    // used in the activity's annotation and must exist in the same inflated layout.
    view = finder.findRequiredView(source, com.tordarel.idoto.R.id.remark_layout, "field 'remark_layout'");
    target.remark_layout = (RelativeLayout) finder.castView(view, com.tordarel.idoto.R.id.remark_layout, "field 'remark_layout'");
    view = finder.findRequiredView(source, R.id.remark_txt, "field 'remark_txt'");
    target.remark_txt = (TextView) finder.castView(view, R.id.remark_txt, "field 'remark_txt'");
    // The description names the Java field phone_layout rather than the id phone_enter_layout, so
    // a failure points at the field in the activity.
    view = finder.findRequiredView(source, com.tordarel.idoto.R.id.phone_enter_layout, "field 'phone_layout'");
    target.phone_layout = (RelativeLayout) finder.castView(view, com.tordarel.idoto.R.id.phone_enter_layout, "field 'phone_layout'");
    view = finder.findRequiredView(source, R.id.phone_txt, "field 'phone_txt'");
    target.phone_txt = (TextView) finder.castView(view, R.id.phone_txt, "field 'phone_txt'");
    view = finder.findRequiredView(source, com.tordarel.idoto.R.id.orig_enter_layout, "field 'orig_layout'");
    target.orig_layout = (RelativeLayout) finder.castView(view, com.tordarel.idoto.R.id.orig_enter_layout, "field 'orig_layout'");
    view = finder.findRequiredView(source, com.tordarel.idoto.R.id.orig_txt, "field 'orig_txt'");
    target.orig_txt = (TextView) finder.castView(view, com.tordarel.idoto.R.id.orig_txt, "field 'orig_txt'");
    view = finder.findRequiredView(source, com.tordarel.idoto.R.id.birth_enter_layout, "field 'birth_layout'");
    target.birth_layout = (RelativeLayout) finder.castView(view, com.tordarel.idoto.R.id.birth_enter_layout, "field 'birth_layout'");
    view = finder.findRequiredView(source, R.id.birth_txt, "field 'birth_txt'");
    target.birth_txt = (TextView) finder.castView(view, R.id.birth_txt, "field 'birth_txt'");
    view = finder.findRequiredView(source, R.id.home_btn, "field 'home_btn'");
    // Both buttons are cast to CircleImageViewNormal, so the layout must declare that class, or a
    // subclass of it, for home_btn and add_contacts_btn.
    target.home_btn = (CircleImageViewNormal) finder.castView(view, R.id.home_btn, "field 'home_btn'");
    view = finder.findRequiredView(source, R.id.add_contacts_btn, "field 'add_contacts_btn'");
    target.add_contacts_btn = (CircleImageViewNormal) finder.castView(view, R.id.add_contacts_btn, "field 'add_contacts_btn'");
    view = finder.findRequiredView(source, com.tordarel.idoto.R.id.site_enter_layout, "field 'site_layout'");
    target.site_layout = (RelativeLayout) finder.castView(view, com.tordarel.idoto.R.id.site_enter_layout, "field 'site_layout'");
    view = finder.findRequiredView(source, com.tordarel.idoto.R.id.site_txt, "field 'site_txt'");
    target.site_txt = (TextView) finder.castView(view, com.tordarel.idoto.R.id.site_txt, "field 'site_txt'");
    view = finder.findRequiredView(source, R.id.usr_name, "field 'usr_name'");
    target.usr_name = (TextView) finder.castView(view, R.id.usr_name, "field 'usr_name'");
    view = finder.findRequiredView(source, R.id.usr_icon, "field 'usr_icon'");
    target.usr_icon = (ImageView) finder.castView(view, R.id.usr_icon, "field 'usr_icon'");
  }

  @Override
  public void unbind(T target) {
    target.back = null;
    target.back_layout = null;
    target.actionbar_more_layout = null;
    target.remark_layout = null;
    target.remark_txt = null;
    target.phone_layout = null;
    target.phone_txt = null;
    target.orig_layout = null;
    target.orig_txt = null;
    target.birth_layout = null;
    target.birth_txt = null;
    target.home_btn = null;
    target.add_contacts_btn = null;
    target.site_layout = null;
    target.site_txt = null;
    target.usr_name = null;
    target.usr_icon = null;
  }
}
