/*
 * Copies the four views of the change-title screen onto a ChangeTitleActivity's public fields, and
 * clears those fields again on unbind. bind looks up each id in source as a required view and
 * casts it to the field's type. unbind nulls the same four fields, so the views can be released
 * when the screen goes away.
 */
package com.tordarel.idoto.activity.task;

import android.view.View;

import butterknife.ButterKnife;

import com.tordarel.idotoV2.R;

/**
 * ButterKnife 代码生成方法，view的绑定方法
 */
public class ChangeTitleActivity$$ViewBinder<T extends ChangeTitleActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.back_layout, "field 'back_layout'");
        target.back_layout = finder.castView(view, R.id.back_layout, "field 'back_layout'");

        view = (View) finder.findRequiredView(source, com.tordarel.idoto.R.id.new_title_txt, "field 'new_title_txt'");
        target.new_title_txt = finder.castView(view, com.tordarel.idoto.R.id.new_title_txt, "field 'new_title_txt'");

        view = (View) finder.findRequiredView(source, com.tordarel.idoto.R.id.confirm_layout, "field 'confirm_layout'");
        target.confirm_layout = finder.castView(view, com.tordarel.idoto.R.id.confirm_layout, "field 'confirm_layout'");

        view = (View) finder.findRequiredView(source, R.id.btn_ok, "field 'btn_ok'");
        target.btn_ok = finder.castView(view, R.id.btn_ok, "field 'btn_ok'");
    }

    @Override
    public void unbind(T target) {
        target.back_layout = null;
        target.new_title_txt = null;
        target.confirm_layout = null;
        target.btn_ok = null;
    }
}
