/*
 * Binds the detail screen's ten view fields to views found by ID, and clears them again. bind
 * looks up each ID through the ButterKnife Finder, which throws when a required view is absent or
 * has the wrong type, so a missing layout ID fails at bind time instead of leaving a null field.
 * The quoted field name is the description used in that error. unbind nulls the same ten fields,
 * so both methods must stay in step with the @Bind fields of the target.
 */
package com.tordarel.idoto.activity.contact.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tordarel.idotoV2.R;

public class DetailContactInfoTwo$$ViewBinder<T extends DetailContactInfoTwo> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // Each line resolves the view by ID and then casts it to the field's declared type; the ID
        // and field name are passed to both calls, so lookup errors and cast errors name the same
        // field.
        target.back = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.back, "field 'back'"), R.id.back, "field 'back'");
        target.back_layout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.back_layout, "field 'back_layout'"), R.id.back_layout, "field 'back_layout'");
        target.actionbar_more_layout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.actionbar_more_layout, "field 'actionbar_more_layout'"), R.id.actionbar_more_layout, "field 'actionbar_more_layout'");
        // This ID, and a few others, come from com.tordarel.idoto.R instead of the imported
        // com.tordarel.idotoV2.R, matching the annotations on the target's fields.
        target.birth_layout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, com.tordarel.idoto.R.id.birth_enter_layout, "field 'birth_layout'"), com.tordarel.idoto.R.id.birth_enter_layout, "field 'birth_layout'");
        target.birth_txt = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.birth_txt, "field 'birth_txt'"), R.id.birth_txt, "field 'birth_txt'");
        target.site_layout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, com.tordarel.idoto.R.id.site_enter_layout, "field 'site_layout'"), com.tordarel.idoto.R.id.site_enter_layout, "field 'site_layout'");
        target.site_txt = (TextView) finder.castView((View) finder.findRequiredView(source, com.tordarel.idoto.R.id.site_txt, "field 'site_txt'"), com.tordarel.idoto.R.id.site_txt, "field 'site_txt'");
        target.usr_name = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.usr_name, "field 'usr_name'"), R.id.usr_name, "field 'usr_name'");
        target.usr_icon = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.usr_icon, "field 'usr_icon'"), R.id.usr_icon, "field 'usr_icon'");
        target.add_contact_btn = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, com.tordarel.idoto.R.id.add_contact_btn, "field 'add_contact_btn'"), com.tordarel.idoto.R.id.add_contact_btn, "field 'add_contact_btn'");
    }

    @Override
    public void unbind(T target) {
        // Clears every field that bind set, in the same order, so the target holds no view
        // references afterwards.
        target.back = null;
        target.back_layout = null;
        target.actionbar_more_layout = null;
        target.birth_layout = null;
        target.birth_txt = null;
        target.site_layout = null;
        target.site_txt = null;
        target.usr_name = null;
        target.usr_icon = null;
        target.add_contact_btn = null;
    }
}
