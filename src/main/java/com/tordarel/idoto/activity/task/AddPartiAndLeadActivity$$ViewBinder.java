/*
 * Binds the views that AddPartiAndLeadActivity declares with @Bind and clears them again. bind
 * looks up each id in the inflated source, casts the view and stores it in the matching public
 * field. unbind sets the same six fields back to null.
 */
package com.tordarel.idoto.activity.task;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.tordarel.idoto.view.CircleImageViewNormal;
import com.tordarel.idotoV2.R;

public class AddPartiAndLeadActivity$$ViewBinder<T extends AddPartiAndLeadActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws rather than returning null when an id is absent from the layout, and
   * castView fails if the view's class does not match the field type.
   */
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.back_layout, "field 'back_layout'");
    target.back_layout = (RelativeLayout) finder.castView(view, R.id.back_layout, "field 'back_layout'");
    view = finder.findRequiredView(source, com.tordarel.idoto.R.id.data_recyclerview_leader, "field 'data_recyclerview_leader'");
    target.data_recyclerview_leader = (EasyRecyclerView) finder.castView(view, com.tordarel.idoto.R.id.data_recyclerview_leader, "field 'data_recyclerview_leader'");
    view = finder.findRequiredView(source, com.tordarel.idoto.R.id.scrollView, "field 'scrollView'");
    target.scrollView = (ScrollView) finder.castView(view, com.tordarel.idoto.R.id.scrollView, "field 'scrollView'");
    view = finder.findRequiredView(source, com.tordarel.idoto.R.id.data_recyclerview_parti, "field 'data_recyclerview_parti'");
    target.data_recyclerview_parti = (EasyRecyclerView) finder.castView(view, com.tordarel.idoto.R.id.data_recyclerview_parti, "field 'data_recyclerview_parti'");
    view = finder.findRequiredView(source, com.tordarel.idoto.R.id.parti_name, "field 'parti_name'");
    target.parti_name = (TextView) finder.castView(view, com.tordarel.idoto.R.id.parti_name, "field 'parti_name'");
    view = finder.findRequiredView(source, com.tordarel.idoto.R.id.parti_icon, "field 'parti_icon'");
    target.parti_icon = (CircleImageViewNormal) finder.castView(view, com.tordarel.idoto.R.id.parti_icon, "field 'parti_icon'");
  }

  /**
   * Nulls exactly the six fields set in bind, so no views stay referenced after unbind.
   */
  @Override public void unbind(T target) {
    target.back_layout = null;
    target.data_recyclerview_leader = null;
    target.scrollView = null;
    target.data_recyclerview_parti = null;
    target.parti_name = null;
    target.parti_icon = null;
  }
}
