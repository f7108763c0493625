/*
 * Binds ShowPic's photo, retry and confirm views by looking each id up in the source and casting
 * it into the target's field, and unbind nulls the same three fields so the activity stops holding
 * those views.
 */
package com.tordarel.idoto.activity.realname;

import android.view.View;

import butterknife.ButterKnife;

import com.tordarel.idoto.R;

public class ShowPic$$ViewBinder<T extends ShowPic> implements ButterKnife.ViewBinder<T> {
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.middle, "field 'photo'");
		target.photo = finder.castView(view, R.id.middle, "field 'photo'");
		view = finder.findRequiredView(source, R.id.retry, "field 'retry'");
		target.retry = finder.castView(view, R.id.retry, "field 'retry'");
		view = finder.findRequiredView(source, R.id.confrim, "field 'confrim'");
		target.confrim = finder.castView(view, R.id.confrim, "field 'confrim'");
	}

	@Override public void unbind(T target) {
		target.photo = null;
		target.retry = null;
		target.confrim = null;
	}
}
