/*
 * Copies the seventeen views of the left-slip screen onto LeftSlipActivity's public fields, and
 * nulls them again in unbind. Apart from back_layout, confirm_layout and btn_ok, the views come in
 * pairs: a clickable row layout and the check image inside it. The activity uses the row for
 * clicks and the image's visibility for the selection, so both halves of each pair must be bound.
 * The order of the lookups has no effect; each one only fills its own field.
 */
package com.tordarel.idoto.activity.task;

import android.view.View;

import butterknife.ButterKnife;

import com.tordarel.idotoV2.R;

/**
 * ButterKnife 代码生成方法，view的绑定方法
 */
public class LeftSlipActivity$$ViewBinder<T extends LeftSlipActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // back_layout, btn_ok and contact_layout use the idotoV2 R class, the rest
        // com.tordarel.idoto.R. Each must match its @Bind and the onClick cases, or clicks reach the
        // default branch.
        view = (View) finder.findRequiredView(source, R.id.back_layout, "field 'back_layout'");
        target.back_layout = finder.castView(view, R.id.back_layout, "field 'back_layout'");

        view = (View) finder.findRequiredView(source, com.tordarel.idoto.R.id.confirm_layout, "field 'confirm_layout'");
        target.confirm_layout = finder.castView(view, com.tordarel.idoto.R.id.confirm_layout, "field 'confirm_layout'");

        // The nor_imp and imp pairs are the rows the activity keeps visible; they map to choice
        // values 0 and 1.
        view = (View) finder.findRequiredView(source, com.tordarel.idoto.R.id.nor_imp_layout, "field 'nor_imp_layout'");
        target.nor_imp_layout = finder.castView(view, com.tordarel.idoto.R.id.nor_imp_layout, "field 'nor_imp_layout'");

        view = (View) finder.findRequiredView(source, com.tordarel.idoto.R.id.nor_imp_img, "field 'nor_imp_img'");
        target.nor_imp_img = finder.castView(view, com.tordarel.idoto.R.id.nor_imp_img, "field 'nor_imp_img'");

        view = (View) finder.findRequiredView(source, com.tordarel.idoto.R.id.imp_layout, "field 'imp_layout'");
        target.imp_layout = finder.castView(view, com.tordarel.idoto.R.id.imp_layout, "field 'imp_layout'");

        view = (View) finder.findRequiredView(source, com.tordarel.idoto.R.id.imp_img, "field 'imp_img'");
        target.imp_img = finder.castView(view, com.tordarel.idoto.R.id.imp_img, "field 'imp_img'");

        // The four type rows map to choice values 3 to 6. The activity hides these rows, but they
        // are still bound, because doDefault and setNoVisibility write to their images.
        view = (View) finder.findRequiredView(source, com.tordarel.idoto.R.id.type_1_layout, "field 'type_1_layout'");
        target.type_1_layout = finder.castView(view, com.tordarel.idoto.R.id.type_1_layout, "field 'type_1_layout'");

        view = (View) finder.findRequiredView(source, com.tordarel.idoto.R.id.type_1_img, "field 'type_1_img'");
        target.type_1_img = finder.castView(view, com.tordarel.idoto.R.id.type_1_img, "field 'type_1_img'");

        view = (View) finder.findRequiredView(source, com.tordarel.idoto.R.id.type_2_layout, "field 'type_2_layout'");
        target.type_2_layout = finder.castView(view, com.tordarel.idoto.R.id.type_2_layout, "field 'type_2_layout'");

        view = (View) finder.findRequiredView(source, com.tordarel.idoto.R.id.type_2_img, "field 'type_2_img'");
        target.type_2_img = finder.castView(view, com.tordarel.idoto.R.id.type_2_img, "field 'type_2_img'");

        view = (View) finder.findRequiredView(source, com.tordarel.idoto.R.id.type_3_layout, "field 'type_3_layout'");
        target.type_3_layout = finder.castView(view, com.tordarel.idoto.R.id.type_3_layout, "field 'type_3_layout'");

        view = (View) finder.findRequiredView(source, com.tordarel.idoto.R.id.type_3_img, "field 'type_3_img'");
        target.type_3_img = finder.castView(view, com.tordarel.idoto.R.id.type_3_img, "field 'type_3_img'");

        view = (View) finder.findRequiredView(source, com.tordarel.idoto.R.id.type_4_layout, "field 'type_4_layout'");
        target.type_4_layout = finder.castView(view, com.tordarel.idoto.R.id.type_4_layout, "field 'type_4_layout'");

        view = (View) finder.findRequiredView(source, com.tordarel.idoto.R.id.type_4_img, "field 'type_4_img'");
        target.type_4_img = finder.castView(view, com.tordarel.idoto.R.id.type_4_img, "field 'type_4_img'");

        // btn_ok and confirm_layout both lead to the save-and-finish path in the activity.
        view = (View) finder.findRequiredView(source, R.id.btn_ok, "field 'btn_ok'");
        target.btn_ok = finder.castView(view, R.id.btn_ok, "field 'btn_ok'");

        // The contact pair maps to choice value 2. Its layout id comes from the idotoV2 R class
        // and its image id from com.tordarel.idoto.R.
        view = (View) finder.findRequiredView(source, R.id.contact_layout, "field 'contact_layout'");
        target.contact_layout = finder.castView(view, R.id.contact_layout, "field 'contact_layout'");

        view = (View) finder.findRequiredView(source, com.tordarel.idoto.R.id.contact_img, "field 'contact_img'");
        target.contact_img = finder.castView(view, com.tordarel.idoto.R.id.contact_img, "field 'contact_img'");
    }

    @Override
    public void unbind(T target) {
        target.back_layout = null;
        target.confirm_layout = null;
        target.nor_imp_layout = null;
        target.nor_imp_img = null;
        target.imp_layout = null;
        target.imp_img = null;
        target.type_1_layout = null;
        target.type_1_img = null;
        target.type_2_layout = null;
        target.type_2_img = null;
        target.type_3_layout = null;
        target.type_3_img = null;
        target.type_4_layout = null;
        target.type_4_img = null;
        target.btn_ok = null;
        target.contact_layout = null;
        target.contact_img = null;
    }
}
