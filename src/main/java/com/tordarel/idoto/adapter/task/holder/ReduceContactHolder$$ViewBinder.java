/*
 * Connects the five view fields of a ReduceContactHolder to the views in source and clears them on
 * unbind. Four ids come from com.tordarel.idoto.R and checkBox comes from com.tordarel.idotoV2.R,
 * which matches the @Bind annotations on the holder. Each view it finds is cast to the declared
 * type of its field.
 */
package com.tordarel.idoto.adapter.task.holder;

import android.view.View;

import butterknife.ButterKnife;

import com.tordarel.idoto.R;

public class ReduceContactHolder$$ViewBinder<T extends ReduceContactHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each findRequiredView throws when its id is missing. reduce_contact_item must contain all
    // five, including the checkBox id taken from com.tordarel.idotoV2.R.
    view = finder.findRequiredView(source, R.id.sex_icon, "field 'sex_icon'");
    target.sex_icon = finder.castView(view, R.id.sex_icon, "field 'sex_icon'");
    view = finder.findRequiredView(source, com.tordarel.idotoV2.R.id.checkBox, "field 'checkBox'");
    target.checkBox = finder.castView(view, com.tordarel.idotoV2.R.id.checkBox, "field 'checkBox'");
    view = finder.findRequiredView(source, R.id.image_header, "field 'image_header'");
    target.image_header = finder.castView(view, R.id.image_header, "field 'image_header'");
    view = finder.findRequiredView(source, R.id.person_name, "field 'person_name'");
    target.person_name = finder.castView(view, R.id.person_name, "field 'person_name'");
    view = finder.findRequiredView(source, R.id.item_layout, "field 'item_layout'");
    target.item_layout = finder.castView(view, R.id.item_layout, "field 'item_layout'");
  }

  /**
   * After unbind every field is null, so the holder's setData must not run again until bind has.
   */
  @Override public void unbind(T target) {
    target.sex_icon = null;
    target.checkBox = null;
    target.image_header = null;
    target.person_name = null;
    target.item_layout = null;
  }
}
