/*
 * Copies the views of a PersonalInformation screen into its public fields and clears them again.
 * bind looks up each of nine views by id in the source with findRequiredView, which fails with the
 * given field description when a view is missing. It then casts the view to the field's declared
 * type and assigns it. unbind sets the same nine fields to null, so the target keeps no references
 * to the views.
 */
package com.tordarel.idoto.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tordarel.idoto.R;

public class PersonalInformation$$ViewBinder<T extends com.tordarel.idoto.activity.PersonalInformation> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.personal_name_layout, "field 'personal_name_layout'");
    target.personal_name_layout = finder.castView(view, R.id.personal_name_layout, "field 'personal_name_layout'");
    view = finder.findRequiredView(source, R.id.personal_phonenumber, "field 'personal_phonenumber'");
    target.personal_phonenumber = finder.castView(view, R.id.personal_phonenumber, "field 'personal_phonenumber'");
    view = finder.findRequiredView(source, R.id.inputname_txt, "field 'inputname_txt'");
    target.inputname_txt = finder.castView(view, R.id.inputname_txt, "field 'inputname_txt'");
    view = finder.findRequiredView(source, R.id.phonenumber_txt, "field 'phonenumber_txt'");
    target.phonenumber_txt = finder.castView(view, R.id.phonenumber_txt, "field 'phonenumber_txt'");
    view = finder.findRequiredView(source, R.id.idcard_layout, "field 'idcard_layout'");
    target.idcard_layout = finder.castView(view, R.id.idcard_layout, "field 'idcard_layout'");
    view = finder.findRequiredView(source, R.id.idcard_input_txt, "field 'idcard_input_txt'");
    target.idcard_input_txt = finder.castView(view, R.id.idcard_input_txt, "field 'idcard_input_txt'");
    // back_layout and back are looked up with ids from com.tordarel.idotoV2.R, and title below
    // with an id from com.tubb.smrv.R, so the bound layout must contain views carrying those ids.
    view = finder.findRequiredView(source, com.tordarel.idotoV2.R.id.back_layout, "field 'back_layout'");
    target.back_layout = finder.castView(view, com.tordarel.idotoV2.R.id.back_layout, "field 'back_layout'");
    view = finder.findRequiredView(source, com.tordarel.idotoV2.R.id.back, "field 'back'");
    target.back = finder.castView(view, com.tordarel.idotoV2.R.id.back, "field 'back'");
    view = finder.findRequiredView(source, com.tubb.smrv.R.id.title, "field 'title'");
    target.title = finder.castView(view, com.tubb.smrv.R.id.title, "field 'title'");
  }

  /**
   * Clears every field that bind assigned, in the same order, so the target holds no views after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.personal_name_layout = null;
    target.personal_phonenumber = null;
    target.inputname_txt = null;
    target.phonenumber_txt = null;
    target.idcard_layout = null;
    target.idcard_input_txt = null;
    target.back_layout = null;
    target.back = null;
    target.title = null;
  }
}
