/*
 * Connects each view field of CenterTypeDialogFragment to its widget inside an inflated view tree,
 * and later clears those fields again. bind looks up every id through the supplied Finder,
 * requires that it exists, casts it to the field's declared type and stores it on the target.
 * unbind sets the same 31 fields back to null. The set of fields written in bind and the set
 * cleared in unbind are identical, so a field added to or removed from the fragment has to change
 * in both methods.
 */
package com.tordarel.idoto.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tordarel.idoto.R;

/**
 * The type bound lets this binder fill the fields of the fragment or of any subclass. It assigns
 * the fields directly, so they must stay visible to this class, which is in the same package.
 */
public class CenterTypeDialogFragment$$ViewBinder<T extends CenterTypeDialogFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the root view that the fragment passes to ButterKnife.bind(this, view) in
   * onCreateView. Each lookup is a pair of calls: findRequiredView fetches the view for an id,
   * then castView assigns it with the target field's type. The quoted description only goes into
   * the exception message raised when the id is absent or the cast fails.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // A single local holds each looked-up view until it is cast. Every pair below overwrites it,
    // so nothing carries over between fields.
    View view;
    // findRequiredView fails if R.id.no_type_layout is not found under source. The row therefore
    // must exist in whatever layout the fragment inflates, or binding stops before any later field
    // is set.
    view = finder.findRequiredView(source, R.id.no_type_layout, "field 'no_type_layout'");
    target.no_type_layout = finder.castView(view, R.id.no_type_layout, "field 'no_type_layout'");
    view = finder.findRequiredView(source, R.id.cancel_btn, "field 'cancel_btn'");
    target.cancel_btn = finder.castView(view, R.id.cancel_btn, "field 'cancel_btn'");
    view = finder.findRequiredView(source, R.id.no_type_eye_icon, "field 'no_type_eye_icon'");
    target.no_type_eye_icon = finder.castView(view, R.id.no_type_eye_icon, "field 'no_type_eye_icon'");
    view = finder.findRequiredView(source, R.id.no_type_icon, "field 'no_type_icon'");
    target.no_type_icon = finder.castView(view, R.id.no_type_icon, "field 'no_type_icon'");
    // type_non_1 and type_non_2 are two TextViews. The fragment recolours both of them together
    // whenever it highlights or clears the no-type row.
    view = finder.findRequiredView(source, R.id.type_non_1, "field 'type_non_1'");
    target.type_non_1 = finder.castView(view, R.id.type_non_1, "field 'type_non_1'");
    view = finder.findRequiredView(source, R.id.type_non_2, "field 'type_non_2'");
    target.type_non_2 = finder.castView(view, R.id.type_non_2, "field 'type_non_2'");
    view = finder.findRequiredView(source, R.id.nor_imp_layout, "field 'nor_imp_layout'");
    target.nor_imp_layout = finder.castView(view, R.id.nor_imp_layout, "field 'nor_imp_layout'");
    view = finder.findRequiredView(source, R.id.nor_imp_eye, "field 'nor_imp_eye'");
    target.nor_imp_eye = finder.castView(view, R.id.nor_imp_eye, "field 'nor_imp_eye'");
    view = finder.findRequiredView(source, R.id.nor_imp_type_icon, "field 'nor_imp_type_icon'");
    target.nor_imp_type_icon = finder.castView(view, R.id.nor_imp_type_icon, "field 'nor_imp_type_icon'");
    view = finder.findRequiredView(source, R.id.type_nor_imp_txt, "field 'type_nor_imp_txt'");
    target.type_nor_imp_txt = finder.castView(view, R.id.type_nor_imp_txt, "field 'type_nor_imp_txt'");
    view = finder.findRequiredView(source, R.id.imp_layout, "field 'imp_layout'");
    target.imp_layout = finder.castView(view, R.id.imp_layout, "field 'imp_layout'");
    view = finder.findRequiredView(source, R.id.imp_eye, "field 'imp_eye'");
    target.imp_eye = finder.castView(view, R.id.imp_eye, "field 'imp_eye'");
    view = finder.findRequiredView(source, R.id.imp_type_icon, "field 'imp_type_icon'");
    target.imp_type_icon = finder.castView(view, R.id.imp_type_icon, "field 'imp_type_icon'");
    view = finder.findRequiredView(source, R.id.type_imp_txt, "field 'type_imp_txt'");
    target.type_imp_txt = finder.castView(view, R.id.type_imp_txt, "field 'type_imp_txt'");
    // The four numbered rows bind in the same pattern, each with a layout, an eye icon, a type
    // icon and a label. The id names differ slightly between rows (for example type_1_eye_icon and
    // type_2_eye), so each id must be copied exactly.
    view = finder.findRequiredView(source, R.id.type_1_layout, "field 'type_1_layout'");
    target.type_1_layout = finder.castView(view, R.id.type_1_layout, "field 'type_1_layout'");
    view = finder.findRequiredView(source, R.id.type_1_eye_icon, "field 'type_1_eye_icon'");
    target.type_1_eye_icon = finder.castView(view, R.id.type_1_eye_icon, "field 'type_1_eye_icon'");
    view = finder.findRequiredView(source, R.id.type_1_icon, "field 'type_1_icon'");
    target.type_1_icon = finder.castView(view, R.id.type_1_icon, "field 'type_1_icon'");
    view = finder.findRequiredView(source, R.id.list_type_1_txt, "field 'list_type_1_txt'");
    target.list_type_1_txt = finder.castView(view, R.id.list_type_1_txt, "field 'list_type_1_txt'");
    view = finder.findRequiredView(source, R.id.type_2_layout, "field 'type_2_layout'");
    target.type_2_layout = finder.castView(view, R.id.type_2_layout, "field 'type_2_layout'");
    view = finder.findRequiredView(source, R.id.type_2_eye, "field 'type_2_eye'");
    target.type_2_eye = finder.castView(view, R.id.type_2_eye, "field 'type_2_eye'");
    view = finder.findRequiredView(source, R.id.type_2_icon, "field 'type_2_icon'");
    target.type_2_icon = finder.castView(view, R.id.type_2_icon, "field 'type_2_icon'");
    view = finder.findRequiredView(source, R.id.type_2_txt, "field 'type_2_txt'");
    target.type_2_txt = finder.castView(view, R.id.type_2_txt, "field 'type_2_txt'");
    view = finder.findRequiredView(source, R.id.type_3_layout, "field 'type_3_layout'");
    target.type_3_layout = finder.castView(view, R.id.type_3_layout, "field 'type_3_layout'");
    view = finder.findRequiredView(source, R.id.type_3_eye, "field 'type_3_eye'");
    target.type_3_eye = finder.castView(view, R.id.type_3_eye, "field 'type_3_eye'");
    view = finder.findRequiredView(source, R.id.type_3_icon, "field 'type_3_icon'");
    target.type_3_icon = finder.castView(view, R.id.type_3_icon, "field 'type_3_icon'");
    view = finder.findRequiredView(source, R.id.type_3_txt, "field 'type_3_txt'");
    target.type_3_txt = finder.castView(view, R.id.type_3_txt, "field 'type_3_txt'");
    view = finder.findRequiredView(source, R.id.type_4_layout, "field 'type_4_layout'");
    target.type_4_layout = finder.castView(view, R.id.type_4_layout, "field 'type_4_layout'");
    view = finder.findRequiredView(source, R.id.type_4_eye_icon, "field 'type_4_eye_icon'");
    target.type_4_eye_icon = finder.castView(view, R.id.type_4_eye_icon, "field 'type_4_eye_icon'");
    view = finder.findRequiredView(source, R.id.type_4_icon, "field 'type_4_icon'");
    target.type_4_icon = finder.castView(view, R.id.type_4_icon, "field 'type_4_icon'");
    view = finder.findRequiredView(source, R.id.list_type_4_txt, "field 'list_type_4_txt'");
    target.list_type_4_txt = finder.castView(view, R.id.list_type_4_txt, "field 'list_type_4_txt'");
    // type_setting is bound as a TextView while the other clickable rows are RelativeLayouts.
    // castView raises an error if the widget in the layout has an incompatible type.
    view = finder.findRequiredView(source, R.id.type_setting, "field 'type_setting'");
    target.type_setting = finder.castView(view, R.id.type_setting, "field 'type_setting'");
  }

  /**
   * Nulls every field that bind filled, which lets the fragment drop its references to the views.
   * Any code that touches these fields after this call gets null.
   */
  @Override public void unbind(T target) {
    target.no_type_layout = null;
    target.cancel_btn = null;
    target.no_type_eye_icon = null;
    target.no_type_icon = null;
    target.type_non_1 = null;
    target.type_non_2 = null;
    target.nor_imp_layout = null;
    target.nor_imp_eye = null;
    target.nor_imp_type_icon = null;
    target.type_nor_imp_txt = null;
    target.imp_layout = null;
    target.imp_eye = null;
    target.imp_type_icon = null;
    target.type_imp_txt = null;
    target.type_1_layout = null;
    target.type_1_eye_icon = null;
    target.type_1_icon = null;
    target.list_type_1_txt = null;
    target.type_2_layout = null;
    target.type_2_eye = null;
    target.type_2_icon = null;
    target.type_2_txt = null;
    target.type_3_layout = null;
    target.type_3_eye = null;
    target.type_3_icon = null;
    target.type_3_txt = null;
    target.type_4_layout = null;
    target.type_4_eye_icon = null;
    target.type_4_icon = null;
    target.list_type_4_txt = null;
    target.type_setting = null;
  }
}
