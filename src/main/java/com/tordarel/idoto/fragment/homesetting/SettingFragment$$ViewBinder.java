/*
 * Connects a SettingFragment's view fields to views found in an inflated layout, and later
 * releases them. bind looks up each id in source through the ButterKnife Finder, which fails when
 * a required view is absent. It then casts the view to the field's declared type and assigns it,
 * and unbind sets the same fields back to null. SettingFragment.initView starts bind through
 * ButterKnife.bind(this, view) before it reads any field, so every field assigned here must exist
 * in the fragment's layout with a matching type.
 */
package com.tordarel.idoto.fragment.homesetting;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tordarel.idotoV2.R;

/**
 * Generic over T so the same binder also serves subclasses of SettingFragment; it writes the
 * target's fields directly, so those fields must stay accessible from this package.
 */
public class SettingFragment$$ViewBinder<T extends SettingFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Binds 19 fields in a fixed sequence through one reused local. If a lookup or cast fails, the
   * fields assigned before it stay set and the later ones are never reached.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text only labels the field in the failure message; it has no effect on which view
    // is found.
    view = finder.findRequiredView(source, R.id.title_txt, "field 'title_txt'");
    target.title_txt = finder.castView(view, R.id.title_txt, "field 'title_txt'");
    view = finder.findRequiredView(source, com.tordarel.idoto.R.id.raiser_switch, "field 'raiser_switch'");
    target.raiser_switch = finder.castView(view, com.tordarel.idoto.R.id.raiser_switch, "field 'raiser_switch'");
    view = finder.findRequiredView(source, com.tordarel.idoto.R.id.notebook_switch, "field 'notebook_switch'");
    target.notebook_switch = finder.castView(view, com.tordarel.idoto.R.id.notebook_switch, "field 'notebook_switch'");
    view = finder.findRequiredView(source, com.tordarel.idoto.R.id.important_switch, "field 'important_switch'");
    target.important_switch = finder.castView(view, com.tordarel.idoto.R.id.important_switch, "field 'important_switch'");
    view = finder.findRequiredView(source, com.tordarel.idoto.R.id.kind_one_switch, "field 'kind_one_switch'");
    target.kind_one_switch = finder.castView(view, com.tordarel.idoto.R.id.kind_one_switch, "field 'kind_one_switch'");
    view = finder.findRequiredView(source, com.tordarel.idoto.R.id.kind_two_switch, "field 'kind_two_switch'");
    target.kind_two_switch = finder.castView(view, com.tordarel.idoto.R.id.kind_two_switch, "field 'kind_two_switch'");
    view = finder.findRequiredView(source, com.tordarel.idoto.R.id.kind_three_switch, "field 'kind_three_switch'");
    target.kind_three_switch = finder.castView(view, com.tordarel.idoto.R.id.kind_three_switch, "field 'kind_three_switch'");
    view = finder.findRequiredView(source, com.tordarel.idoto.R.id.kind_four_switch, "field 'kind_four_switch'");
    target.kind_four_switch = finder.castView(view, com.tordarel.idoto.R.id.kind_four_switch, "field 'kind_four_switch'");
    view = finder.findRequiredView(source, com.tordarel.idoto.R.id.type_1_layout, "field 'type_1_layout'");
    target.type_1_layout = finder.castView(view, com.tordarel.idoto.R.id.type_1_layout, "field 'type_1_layout'");
    view = finder.findRequiredView(source, com.tordarel.idoto.R.id.type_2_layout, "field 'type_2_layout'");
    target.type_2_layout = finder.castView(view, com.tordarel.idoto.R.id.type_2_layout, "field 'type_2_layout'");
    view = finder.findRequiredView(source, com.tordarel.idoto.R.id.type_3_layout, "field 'type_3_layout'");
    target.type_3_layout = finder.castView(view, com.tordarel.idoto.R.id.type_3_layout, "field 'type_3_layout'");
    view = finder.findRequiredView(source, com.tordarel.idoto.R.id.type_4_layout, "field 'type_4_layout'");
    target.type_4_layout = finder.castView(view, com.tordarel.idoto.R.id.type_4_layout, "field 'type_4_layout'");
    // title_txt and back_layout take ids from com.tordarel.idotoV2.R and the rest from
    // com.tordarel.idoto.R. These must match the fragment's @Bind annotations and onClick checks.
    view = finder.findRequiredView(source, R.id.back_layout, "field 'back_layout'");
    target.back_layout = finder.castView(view, R.id.back_layout, "field 'back_layout'");
    // The field name and the id name differ here: the view with id slip_left_tips_detail_layout
    // goes into left_slide_type_layout, and the message names the field, not the id.
    view = finder.findRequiredView(source, com.tordarel.idoto.R.id.slip_left_tips_detail_layout, "field 'left_slide_type_layout'");
    target.left_slide_type_layout = finder.castView(view, com.tordarel.idoto.R.id.slip_left_tips_detail_layout, "field 'left_slide_type_layout'");
    view = finder.findRequiredView(source, com.tordarel.idoto.R.id.sort_setting_detail_layout, "field 'sort_setting_detail_layout'");
    target.sort_setting_detail_layout = finder.castView(view, com.tordarel.idoto.R.id.sort_setting_detail_layout, "field 'sort_setting_detail_layout'");
    // The four sort text views are bound last; SettingFragment.initView fills them with names from
    // MFKJApplication.
    view = finder.findRequiredView(source, com.tordarel.idoto.R.id.sort_1_txt, "field 'sort_1_txt'");
    target.sort_1_txt = finder.castView(view, com.tordarel.idoto.R.id.sort_1_txt, "field 'sort_1_txt'");
    view = finder.findRequiredView(source, com.tordarel.idoto.R.id.sort_2_txt, "field 'sort_2_txt'");
    target.sort_2_txt = finder.castView(view, com.tordarel.idoto.R.id.sort_2_txt, "field 'sort_2_txt'");
    view = finder.findRequiredView(source, com.tordarel.idoto.R.id.sort_3_txt, "field 'sort_3_txt'");
    target.sort_3_txt = finder.castView(view, com.tordarel.idoto.R.id.sort_3_txt, "field 'sort_3_txt'");
    view = finder.findRequiredView(source, com.tordarel.idoto.R.id.sort_4_txt, "field 'sort_4_txt'");
    target.sort_4_txt = finder.castView(view, com.tordarel.idoto.R.id.sort_4_txt, "field 'sort_4_txt'");
  }

  /**
   * Clears every field that bind sets, in the same order, so the fragment no longer holds the
   * views. Any code that reads these fields afterwards, such as the switch listeners that call
   * stroeMainList, would see null.
   */
  @Override public void unbind(T target) {
    target.title_txt = null;
    target.raiser_switch = null;
    target.notebook_switch = null;
    target.important_switch = null;
    target.kind_one_switch = null;
    target.kind_two_switch = null;
    target.kind_three_switch = null;
    target.kind_four_switch = null;
    target.type_1_layout = null;
    target.type_2_layout = null;
    target.type_3_layout = null;
    target.type_4_layout = null;
    target.back_layout = null;
    target.left_slide_type_layout = null;
    target.sort_setting_detail_layout = null;
    target.sort_1_txt = null;
    target.sort_2_txt = null;
    target.sort_3_txt = null;
    target.sort_4_txt = null;
  }
}
