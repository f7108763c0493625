/*
 * Copies each view of the inflated HomeActivity layout into the matching public field of the
 * activity, and clears those fields again. bind looks up each id through the ButterKnife Finder as
 * a required view, casts it to the field's declared type and assigns it. unbind sets the same
 * twenty-six fields back to null. ButterKnife.bind(this) in HomeActivity.onCreate reaches bind
 * after setContentView, so every one of these fields is null before that call.
 */
package com.tordarel.idoto.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.tordarel.idoto.R;

/**
 * T extends HomeActivity so bind can write the activity's fields directly, by name. This is why
 * the bound fields in HomeActivity are public and not private.
 */
public class HomeActivity$$ViewBinder<T extends HomeActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws an exception naming the field (the third argument) when the id is not
   * found in source. A layout that drops any of these ids therefore stops binding instead of
   * leaving a null field. castView then casts the view to the field's type, e.g. TextView for
   * tabs_contact or NoScrollViewPager for mViewPager.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Each line follows one pattern: find the view by id, cast it with the same id and
    // description, and assign it. A new bound field needs both a line here and a matching null in
    // unbind, or it stays unset or is never cleared.
    target.tabs_contact = finder.castView((View) finder.findRequiredView(source, R.id.tabs_contact, "field 'tabs_contact'"), R.id.tabs_contact, "field 'tabs_contact'");
    target.tabs_contact_selected = finder.castView((View) finder.findRequiredView(source, R.id.tabs_contact_selected, "field 'tabs_contact_selected'"), R.id.tabs_contact_selected, "field 'tabs_contact_selected'");
    // contact_layout and noti_icon_contact take their ids from com.tordarel.idotoV2.R, just as their
    // @Bind annotations do.
    target.contact_layout = finder.castView((View) finder.findRequiredView(source, com.tordarel.idotoV2.R.id.contact_layout, "field 'contact_layout'"), com.tordarel.idotoV2.R.id.contact_layout, "field 'contact_layout'");
    target.tabs_task = finder.castView((View) finder.findRequiredView(source, R.id.tabs_task, "field 'tabs_task'"), R.id.tabs_task, "field 'tabs_task'");
    target.tabs_task_selected = finder.castView((View) finder.findRequiredView(source, R.id.tabs_task_selected, "field 'tabs_task_selected'"), R.id.tabs_task_selected, "field 'tabs_task_selected'");
    target.task_layout = finder.castView((View) finder.findRequiredView(source, R.id.task_layout, "field 'task_layout'"), R.id.task_layout, "field 'task_layout'");
    target.tabs_date = finder.castView((View) finder.findRequiredView(source, R.id.tabs_date, "field 'tabs_date'"), R.id.tabs_date, "field 'tabs_date'");
    target.tabs_date_selected = finder.castView((View) finder.findRequiredView(source, R.id.tabs_date_selected, "field 'tabs_date_selected'"), R.id.tabs_date_selected, "field 'tabs_date_selected'");
    target.date_layout = finder.castView((View) finder.findRequiredView(source, R.id.date_layout, "field 'date_layout'"), R.id.date_layout, "field 'date_layout'");
    target.personnal_info = finder.castView((View) finder.findRequiredView(source, R.id.personnal_info, "field 'personnal_info'"), R.id.personnal_info, "field 'personnal_info'");
    target.personnal_info_layout = finder.castView((View) finder.findRequiredView(source, R.id.personnal_info_layout, "field 'personnal_info_layout'"), R.id.personnal_info_layout, "field 'personnal_info_layout'");
    target.mViewPager = finder.castView((View) finder.findRequiredView(source, R.id.mViewPager, "field 'mViewPager'"), R.id.mViewPager, "field 'mViewPager'");
    target.wifi_noti = finder.castView((View) finder.findRequiredView(source, R.id.wifi_noti, "field 'wifi_noti'"), R.id.wifi_noti, "field 'wifi_noti'");
    target.scan_btn = finder.castView((View) finder.findRequiredView(source, R.id.scan_btn, "field 'scan_btn'"), R.id.scan_btn, "field 'scan_btn'");
    target.scan_btn_layout = finder.castView((View) finder.findRequiredView(source, R.id.scan_btn_layout, "field 'scan_btn_layout'"), R.id.scan_btn_layout, "field 'scan_btn_layout'");
    target.new_task_layout = finder.castView((View) finder.findRequiredView(source, R.id.new_task_layout, "field 'new_task_layout'"), R.id.new_task_layout, "field 'new_task_layout'");
    target.start_rest_work_layout = finder.castView((View) finder.findRequiredView(source, R.id.start_rest_work_layout, "field 'start_rest_work_layout'"), R.id.start_rest_work_layout, "field 'start_rest_work_layout'");
    target.num_tip = finder.castView((View) finder.findRequiredView(source, R.id.num_tip, "field 'num_tip'"), R.id.num_tip, "field 'num_tip'");
    target.rest_icon = finder.castView((View) finder.findRequiredView(source, R.id.rest_icon, "field 'rest_icon'"), R.id.rest_icon, "field 'rest_icon'");
    target.rest_txt = finder.castView((View) finder.findRequiredView(source, R.id.rest_txt, "field 'rest_txt'"), R.id.rest_txt, "field 'rest_txt'");
    target.new_task_icon = finder.castView((View) finder.findRequiredView(source, R.id.new_task_icon, "field 'new_task_icon'"), R.id.new_task_icon, "field 'new_task_icon'");
    target.more_layout = finder.castView((View) finder.findRequiredView(source, R.id.more_layout, "field 'more_layout'"), R.id.more_layout, "field 'more_layout'");
    // The field and id names differ here: voice_view is filled from R.id.layout_voice_view, as its
    // @Bind says. HomeActivity.onCreate then looks up its children inside it.
    target.voice_view = finder.castView((View) finder.findRequiredView(source, R.id.layout_voice_view, "field 'voice_view'"), R.id.layout_voice_view, "field 'voice_view'");
    target.noti_icon_contact = finder.castView((View) finder.findRequiredView(source, com.tordarel.idotoV2.R.id.noti_icon_contact, "field 'noti_icon_contact'"), com.tordarel.idotoV2.R.id.noti_icon_contact, "field 'noti_icon_contact'");
    target.icon_layout = finder.castView((View) finder.findRequiredView(source, R.id.icon_layout, "field 'icon_layout'"), R.id.icon_layout, "field 'icon_layout'");
    target.explain_layout = finder.castView((View) finder.findRequiredView(source, R.id.explain_layout, "field 'explain_layout'"), R.id.explain_layout, "field 'explain_layout'");
  }

  /**
   * Nulls each field bound above and nothing else. Fields that HomeActivity sets itself, such as
   * tv_recognized_content and waveLineView, are left untouched.
   */
  @Override
  public void unbind(T target) {
    target.tabs_contact = null;
    target.tabs_contact_selected = null;
    target.contact_layout = null;
    target.tabs_task = null;
    target.tabs_task_selected = null;
    target.task_layout = null;
    target.tabs_date = null;
    target.tabs_date_selected = null;
    target.date_layout = null;
    target.personnal_info = null;
    target.personnal_info_layout = null;
    target.mViewPager = null;
    target.wifi_noti = null;
    target.scan_btn = null;
    target.scan_btn_layout = null;
    target.new_task_layout = null;
    target.start_rest_work_layout = null;
    target.num_tip = null;
    target.rest_icon = null;
    target.rest_txt = null;
    target.new_task_icon = null;
    target.more_layout = null;
    target.voice_view = null;
    target.noti_icon_contact = null;
    target.icon_layout = null;
    target.explain_layout = null;
  }
}
