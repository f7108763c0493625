/*
 * Binds the fifteen views of a ChatChangeTypeFragment to its public fields and clears them again.
 * bind looks each id up in source through the Finder, casts the view to the field's declared type
 * and assigns it; unbind sets every field back to null. The fields must be reachable from this
 * class for these direct assignments, and each id here has to match the @Bind annotation on the
 * same field.
 */
package com.tordarel.idoto.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.tordarel.idoto.R;

public class ChatChangeTypeFragment$$ViewBinder<T extends ChatChangeTypeFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails at once, quoting the field description, when an id is absent, so a
   * layout edit that drops any of these views stops binding before any listener is set. The one
   * view variable is reused for every lookup.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.no_type_layout, "field 'no_type_layout'");
    // castView takes its target type from the field, so a layout element of another class under
    // no_type_layout, say a LinearLayout, fails here rather than at first use.
    target.no_type_layout = finder.castView(view, R.id.no_type_layout, "field 'no_type_layout'");
    view = finder.findRequiredView(source, R.id.no_type_icon, "field 'no_type_icon'");
    target.no_type_icon = finder.castView(view, R.id.no_type_icon, "field 'no_type_icon'");
    view = finder.findRequiredView(source, R.id.nor_imp_type_layout, "field 'nor_imp_type_layout'");
    target.nor_imp_type_layout = finder.castView(view, R.id.nor_imp_type_layout, "field 'nor_imp_type_layout'");
    view = finder.findRequiredView(source, R.id.nor_imp_type_icon, "field 'nor_imp_type_icon'");
    target.nor_imp_type_icon = finder.castView(view, R.id.nor_imp_type_icon, "field 'nor_imp_type_icon'");
    view = finder.findRequiredView(source, R.id.imp_type_layout, "field 'imp_type_layout'");
    target.imp_type_layout = finder.castView(view, R.id.imp_type_layout, "field 'imp_type_layout'");
    view = finder.findRequiredView(source, R.id.imp_type_icon, "field 'imp_type_icon'");
    target.imp_type_icon = finder.castView(view, R.id.imp_type_icon, "field 'imp_type_icon'");
    view = finder.findRequiredView(source, R.id.type_1_layout, "field 'type_1_layout'");
    target.type_1_layout = finder.castView(view, R.id.type_1_layout, "field 'type_1_layout'");
    view = finder.findRequiredView(source, R.id.type1_type_icon, "field 'type1_type_icon'");
    target.type1_type_icon = finder.castView(view, R.id.type1_type_icon, "field 'type1_type_icon'");
    view = finder.findRequiredView(source, R.id.type_2_layout, "field 'type_2_layout'");
    target.type_2_layout = finder.castView(view, R.id.type_2_layout, "field 'type_2_layout'");
    view = finder.findRequiredView(source, R.id.type2_type_icon, "field 'type2_type_icon'");
    target.type2_type_icon = finder.castView(view, R.id.type2_type_icon, "field 'type2_type_icon'");
    view = finder.findRequiredView(source, R.id.type_3_layout, "field 'type_3_layout'");
    target.type_3_layout = finder.castView(view, R.id.type_3_layout, "field 'type_3_layout'");
    view = finder.findRequiredView(source, R.id.type3_type_icon, "field 'type3_type_icon'");
    target.type3_type_icon = finder.castView(view, R.id.type3_type_icon, "field 'type3_type_icon'");
    view = finder.findRequiredView(source, R.id.type_4_layout, "field 'type_4_layout'");
    target.type_4_layout = finder.castView(view, R.id.type_4_layout, "field 'type_4_layout'");
    view = finder.findRequiredView(source, R.id.type4_type_icon, "field 'type4_type_icon'");
    target.type4_type_icon = finder.castView(view, R.id.type4_type_icon, "field 'type4_type_icon'");
    // This id comes from com.tordarel.idotoV2.R and the others from com.tordarel.idoto.R; both have to
    // name views in the same inflated layout.
    view = finder.findRequiredView(source, com.tordarel.idotoV2.R.id.btn_cancel, "field 'btn_cancel'");
    target.btn_cancel = finder.castView(view, com.tordarel.idotoV2.R.id.btn_cancel, "field 'btn_cancel'");
  }

  /**
   * Drops every view reference; the fields read null afterwards, so code that touches them after
   * unbind has to check first.
   */
  @Override public void unbind(T target) {
    target.no_type_layout = null;
    target.no_type_icon = null;
    target.nor_imp_type_layout = null;
    target.nor_imp_type_icon = null;
    target.imp_type_layout = null;
    target.imp_type_icon = null;
    target.type_1_layout = null;
    target.type1_type_icon = null;
    target.type_2_layout = null;
    target.type2_type_icon = null;
    target.type_3_layout = null;
    target.type3_type_icon = null;
    target.type_4_layout = null;
    target.type4_type_icon = null;
    target.btn_cancel = null;
  }
}
