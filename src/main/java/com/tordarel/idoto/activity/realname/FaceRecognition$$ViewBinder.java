/*
 * Binds the face-photo screen's layout views to the matching public fields of a FaceRecognition
 * target in bind, and clears those fields in unbind. Each view is looked up by id, then cast to
 * the field's widget type.
 */
package com.tordarel.idoto.activity.realname;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.tordarel.idoto.R;

public class FaceRecognition$$ViewBinder<T extends FaceRecognition> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field description is what the finder reports if the id is absent or the view has
    // another type, so a layout change surfaces as a named error here rather than a later null.
    view = finder.findRequiredView(source, R.id.front_add_btn, "field 'front_add_btn'");
    target.front_add_btn = (RelativeLayout) finder.castView(view, R.id.front_add_btn, "field 'front_add_btn'");
    view = finder.findRequiredView(source, R.id.bottom_upload, "field 'bottom_upload'");
    target.bottom_upload = (Button) finder.castView(view, R.id.bottom_upload, "field 'bottom_upload'");
    view = finder.findRequiredView(source, R.id.real_face, "field 'real_face'");
    target.real_face = (ImageView) finder.castView(view, R.id.real_face, "field 'real_face'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields after unbind drops the target's hold on the view hierarchy, so the views
    // can be freed while the activity object lives on.
    target.front_add_btn = null;
    target.bottom_upload = null;
    target.real_face = null;
  }
}
