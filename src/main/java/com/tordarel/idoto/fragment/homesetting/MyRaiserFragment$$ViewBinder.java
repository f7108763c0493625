/*
 * Copies views from an inflated MyRaiserFragment layout into the fragment's fields, and later
 * clears them. bind looks up each id through the ButterKnife Finder and casts the result to the
 * field's declared type. unbind nulls the same seven fields, so after it runs the fragment holds
 * none of the views that bind gave it.
 */
package com.tordarel.idoto.fragment.homesetting;

import android.view.View;

import butterknife.ButterKnife;

import com.tordarel.idotoV2.R;

public class MyRaiserFragment$$ViewBinder<T extends com.tordarel.idoto.fragment.homesetting.MyRaiserFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text names the target field only for the error the Finder raises when a required
    // id is absent from the source view.
    view = finder.findRequiredView(source, R.id.data_recyclerview, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.data_recyclerview, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.title_txt, "field 'title_txt'");
    target.title_txt = finder.castView(view, R.id.title_txt, "field 'title_txt'");
    // Some ids come from a different generated R class than others; each lookup uses the same id
    // in both calls on its pair of lines.
    view = finder.findRequiredView(source, com.tordarel.idoto.R.id.more_layout_1, "field 'more_layout_1'");
    target.more_layout_1 = finder.castView(view, com.tordarel.idoto.R.id.more_layout_1, "field 'more_layout_1'");
    view = finder.findRequiredView(source, R.id.back_layout, "field 'back_layout'");
    target.back_layout = finder.castView(view, R.id.back_layout, "field 'back_layout'");
    view = finder.findRequiredView(source, com.tordarel.idoto.R.id.to_norimp_layout, "field 'to_norimp_layout'");
    target.to_norimp_layout = finder.castView(view, com.tordarel.idoto.R.id.to_norimp_layout, "field 'to_norimp_layout'");
    view = finder.findRequiredView(source, com.tordarel.idoto.R.id.type_txt, "field 'type_txt'");
    target.type_txt = finder.castView(view, com.tordarel.idoto.R.id.type_txt, "field 'type_txt'");
    view = finder.findRequiredView(source, com.tordarel.idoto.R.id.loading_layout, "field 'loading_layout'");
    target.loading_layout = finder.castView(view, com.tordarel.idoto.R.id.loading_layout, "field 'loading_layout'");
  }

  @Override
  public void unbind(T target) {
    // Each field bound above is cleared here, so a destroyed view hierarchy is not kept alive
    // through the fragment.
    target.recyclerView = null;
    target.title_txt = null;
    target.more_layout_1 = null;
    target.back_layout = null;
    target.to_norimp_layout = null;
    target.type_txt = null;
    target.loading_layout = null;
  }
}
