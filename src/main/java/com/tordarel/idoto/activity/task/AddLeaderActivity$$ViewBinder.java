/*
 * Binds five views from the add-leader layout into the target activity's public fields and clears
 * them again on unbind. Each view goes through the same two steps: ButterKnife looks the view up
 * by id and then casts it to the field's type. The quoted field description is only used in the
 * error ButterKnife raises when a required view is missing or has the wrong type.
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

public class AddLeaderActivity$$ViewBinder<T extends AddLeaderActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The source is the object whose view tree is searched, normally the activity itself after
   * setContentView.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.back_layout, "field 'back_layout'");
    target.back_layout = (RelativeLayout) finder.castView(view, R.id.back_layout, "field 'back_layout'");
    view = finder.findRequiredView(source, R.id.data_recyclerview, "field 'recyclerView'");
    target.recyclerView = (EasyRecyclerView) finder.castView(view, R.id.data_recyclerview, "field 'recyclerView'");
    // The last three ids come from a different R class than the first two, and they must match the
    // ids in the activity's @Bind annotations, or the wrong view is bound.
    view = finder.findRequiredView(source, com.tordarel.idoto.R.id.raiser_icon, "field 'raiser_icon'");
    target.raiser_icon = (CircleImageViewNormal) finder.castView(view, com.tordarel.idoto.R.id.raiser_icon, "field 'raiser_icon'");
    view = finder.findRequiredView(source, com.tordarel.idoto.R.id.raiser_name, "field 'raiser_name'");
    target.raiser_name = (TextView) finder.castView(view, com.tordarel.idoto.R.id.raiser_name, "field 'raiser_name'");
    view = finder.findRequiredView(source, com.tordarel.idoto.R.id.scrollView, "field 'scrollView'");
    target.scrollView = (ScrollView) finder.castView(view, com.tordarel.idoto.R.id.scrollView, "field 'scrollView'");
  }

  /**
   * Nulling the fields drops the activity's references to the views; any code that reads these
   * fields after unbind will see null.
   */
  @Override public void unbind(T target) {
    target.back_layout = null;
    target.recyclerView = null;
    target.raiser_icon = null;
    target.raiser_name = null;
    target.scrollView = null;
  }
}
