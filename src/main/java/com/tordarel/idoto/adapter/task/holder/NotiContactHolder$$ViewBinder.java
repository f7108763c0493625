/*
 * Copies the five views of a NotiContactHolder row into its public fields, and clears them again.
 * bind finds each required id in source and casts the view to the field's type, failing on a
 * missing or mistyped view. unbind nulls the same fields. The holder's setData reads these fields
 * after its constructor has bound them.
 */
package com.tordarel.idoto.adapter.task.holder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tordarel.idoto.R;

public class NotiContactHolder$$ViewBinder<T extends NotiContactHolder> implements ButterKnife.ViewBinder<T> {
  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sex_icon, "field 'sex_icon'");
    target.sex_icon = (ImageView) finder.castView(view, R.id.sex_icon, "field 'sex_icon'");
    // checkBox is looked up through the com.tordarel.idotoV2 R class, matching the holder's
    // binding for that field.
    view = finder.findRequiredView(source, com.tordarel.idotoV2.R.id.checkBox, "field 'checkBox'");
    target.checkBox = (CheckBox) finder.castView(view, com.tordarel.idotoV2.R.id.checkBox, "field 'checkBox'");
    view = finder.findRequiredView(source, R.id.image_header, "field 'image_header'");
    target.image_header = (ImageView) finder.castView(view, R.id.image_header, "field 'image_header'");
    view = finder.findRequiredView(source, R.id.person_name, "field 'person_name'");
    target.person_name = (TextView) finder.castView(view, R.id.person_name, "field 'person_name'");
    view = finder.findRequiredView(source, R.id.item_layout, "field 'item_layout'");
    target.item_layout = (LinearLayout) finder.castView(view, R.id.item_layout, "field 'item_layout'");
  }

  @Override public void unbind(T target) {
    target.sex_icon = null;
    target.checkBox = null;
    target.image_header = null;
    target.person_name = null;
    target.item_layout = null;
  }
}
