/*
 * Connects six views from the AddPartiActivity layout to the activity's public fields by resource
 * id, and clears those fields again on unbind. ButterKnife calls bind with the layout root, and
 * the activity's fields hold the results.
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

public class AddPartiActivity$$ViewBinder<T extends com.tordarel.idoto.activity.task.AddPartiActivity> implements ButterKnife.ViewBinder<T> {
	/**
	 * Each view is looked up with findRequiredView, which fails with an error naming the field if
	 * the id is absent. castView then converts it to the field's declared type. Binding must
	 * therefore run after setContentView, or every lookup fails.
	 */
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.back_layout, "field 'back_layout'");
		target.back_layout = finder.castView(view, R.id.back_layout, "field 'back_layout'");
		view = finder.findRequiredView(source, R.id.data_recyclerview, "field 'recyclerView'");
		target.recyclerView = finder.castView(view, R.id.data_recyclerview, "field 'recyclerView'");
		// These ids come from a different R class than the first two, so the layout must carry
		// both sets.
		view = finder.findRequiredView(source, com.tordarel.idoto.R.id.data_recyclerview1, "field 'recyclerView1'");
		target.recyclerView1 = finder.castView(view, com.tordarel.idoto.R.id.data_recyclerview1, "field 'recyclerView1'");
		view = finder.findRequiredView(source, com.tordarel.idoto.R.id.scrollView, "field 'scrollView'");
		target.scrollView = finder.castView(view, com.tordarel.idoto.R.id.scrollView, "field 'scrollView'");
		view = finder.findRequiredView(source, com.tordarel.idoto.R.id.parti_icon, "field 'parti_icon'");
		target.parti_icon = finder.castView(view, com.tordarel.idoto.R.id.parti_icon, "field 'parti_icon'");
		view = finder.findRequiredView(source, com.tordarel.idoto.R.id.parti_name, "field 'parti_name'");
		target.parti_name = finder.castView(view, com.tordarel.idoto.R.id.parti_name, "field 'parti_name'");
	}

	/**
	 * Nulls each bound field so the activity stops holding views once unbound.
	 */
	@Override public void unbind(T target) {
		target.back_layout = null;
		target.recyclerView = null;
		target.recyclerView1 = null;
		target.scrollView = null;
		target.parti_icon = null;
		target.parti_name = null;
	}
}
