/*
 * Copies the views of a PersonalSetting screen into its public fields and clears them again. bind
 * looks up nine views by id with findRequiredView, which fails with the given field description
 * when one is missing. It casts each view to its field's type, such as Switch for the two toggles
 * and Button for logout, and assigns it. unbind nulls the same fields.
 */
package com.tordarel.idoto.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;

import butterknife.ButterKnife;

import com.tordarel.idoto.R;

public class PersonalSetting$$ViewBinder<T extends com.tordarel.idoto.activity.PersonalSetting> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The seven views bound first use ids from this app's R; the two back views below use the
    // other R class.
    view = finder.findRequiredView(source, R.id.personal_info_layout, "field 'personal_info_layout'");
    target.personal_info_layout = finder.castView(view, R.id.personal_info_layout, "field 'personal_info_layout'");
    view = finder.findRequiredView(source, R.id.realname_layout, "field 'realname_layout'");
    target.realname_layout = finder.castView(view, R.id.realname_layout, "field 'realname_layout'");
    view = finder.findRequiredView(source, R.id.tips_switch, "field 'tips_switch'");
    target.tips_switch = finder.castView(view, R.id.tips_switch, "field 'tips_switch'");
    view = finder.findRequiredView(source, R.id.voice_switch, "field 'voice_switch'");
    target.voice_switch = finder.castView(view, R.id.voice_switch, "field 'voice_switch'");
    view = finder.findRequiredView(source, R.id.aboutlayout, "field 'aboutlayout'");
    target.aboutlayout = finder.castView(view, R.id.aboutlayout, "field 'aboutlayout'");
    view = finder.findRequiredView(source, R.id.clearlayout, "field 'clearlayout'");
    target.clearlayout = finder.castView(view, R.id.clearlayout, "field 'clearlayout'");
    view = finder.findRequiredView(source, R.id.logout_btn, "field 'logout_btn'");
    target.logout_btn = finder.castView(view, R.id.logout_btn, "field 'logout_btn'");
    // back_layout and back use ids from com.tordarel.idotoV2.R, so the layout must include views with
    // those ids.
    view = finder.findRequiredView(source, com.tordarel.idotoV2.R.id.back_layout, "field 'back_layout'");
    target.back_layout = finder.castView(view, com.tordarel.idotoV2.R.id.back_layout, "field 'back_layout'");
    view = finder.findRequiredView(source, com.tordarel.idotoV2.R.id.back, "field 'back'");
    target.back = finder.castView(view, com.tordarel.idotoV2.R.id.back, "field 'back'");
  }

  /**
   * Releases every view reference that bind stored, so the target holds no views after unbinding.
   */
  @Override public void unbind(T target) {
    target.personal_info_layout = null;
    target.realname_layout = null;
    target.tips_switch = null;
    target.voice_switch = null;
    target.aboutlayout = null;
    target.clearlayout = null;
    target.logout_btn = null;
    target.back_layout = null;
    target.back = null;
  }
}
