/*
 * Binds the eleven view fields of CommuniActivity from source by id and clears them again in
 * unbind, using the same find-then-cast pattern per field. CommuniActivity.onCreate triggers bind
 * through ButterKnife.bind right after setting its layout, so every id here must exist in that
 * layout.
 */
package com.tordarel.idoto.activity.chat;

import android.view.View;

import butterknife.ButterKnife;

import com.tordarel.idoto.R;

public class CommuniActivity$$ViewBinder<T extends com.tordarel.idoto.activity.chat.CommuniActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // back_layout's id comes from com.tordarel.idotoV2.R. Like the others, it must be found in
    // source, or findRequiredView throws and no later field is bound.
    view = finder.findRequiredView(source, com.tordarel.idotoV2.R.id.back_layout, "field 'back_layout'");
    target.back_layout = finder.castView(view, com.tordarel.idotoV2.R.id.back_layout, "field 'back_layout'");
    // castView casts to the declared field type, for example RelativeLayout for more_layout and
    // TextView for more_txt, so changing a view's class in the layout must be matched in the
    // activity's field.
    view = finder.findRequiredView(source, R.id.more_layout, "field 'more_layout'");
    target.more_layout = finder.castView(view, R.id.more_layout, "field 'more_layout'");
    view = finder.findRequiredView(source, R.id.more_txt, "field 'more_txt'");
    target.more_txt = finder.castView(view, R.id.more_txt, "field 'more_txt'");
    view = finder.findRequiredView(source, R.id.groups, "field 'groups'");
    target.groups = finder.castView(view, R.id.groups, "field 'groups'");
    view = finder.findRequiredView(source, R.id.group_img, "field 'group_img'");
    target.group_img = finder.castView(view, R.id.group_img, "field 'group_img'");
    view = finder.findRequiredView(source, R.id.group_txt, "field 'group_txt'");
    target.group_txt = finder.castView(view, R.id.group_txt, "field 'group_txt'");
    view = finder.findRequiredView(source, R.id.one_img, "field 'one_img'");
    target.one_img = finder.castView(view, R.id.one_img, "field 'one_img'");
    view = finder.findRequiredView(source, R.id.one_txt, "field 'one_txt'");
    target.one_txt = finder.castView(view, R.id.one_txt, "field 'one_txt'");
    view = finder.findRequiredView(source, R.id.main_recy, "field 'main_recy'");
    target.main_recy = finder.castView(view, R.id.main_recy, "field 'main_recy'");
    view = finder.findRequiredView(source, R.id.one_to_one_recy, "field 'one_to_one_recy'");
    target.one_to_one_recy = finder.castView(view, R.id.one_to_one_recy, "field 'one_to_one_recy'");
    view = finder.findRequiredView(source, R.id.one, "field 'one'");
    target.one = finder.castView(view, R.id.one, "field 'one'");
  }

  /**
   * Nulls exactly the eleven fields that bind set; any code that reads these fields after this
   * call gets null.
   */
  @Override
  public void unbind(T target) {
    target.back_layout = null;
    target.more_layout = null;
    target.more_txt = null;
    target.groups = null;
    target.group_img = null;
    target.group_txt = null;
    target.one_img = null;
    target.one_txt = null;
    target.main_recy = null;
    target.one_to_one_recy = null;
    target.one = null;
  }
}
