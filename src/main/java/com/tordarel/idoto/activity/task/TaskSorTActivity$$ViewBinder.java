/*
 * Wires the sort screen's views into TaskSorTActivity's public fields by looking each one up by id
 * in the bound source and casting it to the declared widget type. Binding and clearing are
 * symmetric: bind fills every field listed in the activity's @Bind annotations, and unbind nulls
 * the same set. When the activity calls ButterKnife.bind(this), the activity is both the target
 * whose fields are written and the source searched for views. The fields must be declared public
 * or package-visible for these direct assignments to compile.
 */
package com.tordarel.idoto.activity.task;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tordarel.idotoV2.R;

/**
 * Binder for TaskSorTActivity and its subclasses; it writes to the target's fields directly rather
 * than through reflection, so a renamed or removed field breaks this class at compile time.
 */
public class TaskSorTActivity$$ViewBinder<T extends  TaskSorTActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Each line below follows the same steps: findRequiredView looks up the id in source and fails
     * with the quoted field description if no such view exists. castView then converts the result
     * to the field's type and reports a mismatch using the same description. A layout missing any
     * of these ids makes bind fail before the activity can use any field.
     */
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // Ids come from two R classes, the imported com.tordarel.idotoV2.R and com.tordarel.idoto.R.
        // Each must be the same id that the matching @Bind annotation names.
        target.back_layout = (RelativeLayout) finder.castView((View)finder.findRequiredView(source, R.id.back_layout, "field 'back_layout'"), R.id.back_layout, "field 'back_layout'");
        target.confirm_layout=(RelativeLayout)finder.castView((View)finder.findRequiredView(source, com.tordarel.idoto.R.id.confirm_layout, "field 'confirm_layout'"), com.tordarel.idoto.R.id.confirm_layout, "field 'confirm_layout'");
        target.nor_imp_layout=(RelativeLayout)finder.castView((View)finder.findRequiredView(source, com.tordarel.idoto.R.id.nor_imp_layout, "field 'nor_imp_layout'"), com.tordarel.idoto.R.id.nor_imp_layout, "field 'nor_imp_layout'");
        target.nor_imp_img=(ImageView)finder.castView((View)finder.findRequiredView(source, com.tordarel.idoto.R.id.nor_imp_img, "field 'nor_imp_img'"), com.tordarel.idoto.R.id.nor_imp_img,"field 'nor_imp_img'");

        target.imp_layout=(RelativeLayout)finder.castView((View)finder.findRequiredView(source, com.tordarel.idoto.R.id.imp_layout, "field 'imp_layout'"), com.tordarel.idoto.R.id.imp_layout,"field 'imp_layout'");
        target.imp_img=(ImageView)finder.castView((View)finder.findRequiredView(source, com.tordarel.idoto.R.id.imp_img, "field 'imp_img'"), com.tordarel.idoto.R.id.imp_img, "field 'imp_img'");

        target.type_1_layout=(RelativeLayout)finder.castView((View)finder.findRequiredView(source, com.tordarel.idoto.R.id.type_1_layout, "field 'type_1_layout'"), com.tordarel.idoto.R.id.type_1_layout, "field 'type_1_layout'");
        target.type_1_img=(ImageView)finder.castView((View)finder.findRequiredView(source, com.tordarel.idoto.R.id.type_1_img, "field 'type_1_img'"), com.tordarel.idoto.R.id.type_1_img,"field 'type_1_img'");
        target.type_2_layout=(RelativeLayout)finder.castView((View)finder.findRequiredView(source, com.tordarel.idoto.R.id.type_2_layout, "field 'type_2_layout'"), com.tordarel.idoto.R.id.type_2_layout, "field 'type_2_layout'");
        target.type_2_img=(ImageView)finder.castView((View)finder.findRequiredView(source, com.tordarel.idoto.R.id.type_2_img, "field 'type_2_img'"), com.tordarel.idoto.R.id.type_2_img, "field 'type_2_img'");
        target.type_3_layout=(RelativeLayout)finder.castView((View)finder.findRequiredView(source, com.tordarel.idoto.R.id.type_3_layout, "field 'type_3_layout'"), com.tordarel.idoto.R.id.type_3_layout, "field 'type_3_layout'");
        target.type_3_img=(ImageView)finder.castView((View)finder.findRequiredView(source, com.tordarel.idoto.R.id.type_3_img, "field 'type_3_img'"), com.tordarel.idoto.R.id.type_3_img, "field 'type_3_img'");
        // btn_ok, title_txt, back_layout and contact_layout are the fields resolved through the
        // imported R; the others use com.tordarel.idoto.R.
        target.btn_ok=(Button) finder.castView((View)finder.findRequiredView(source, R.id.btn_ok, "field 'btn_ok'"), R.id.btn_ok, "field 'btn_ok'");
        target.type_4_layout=(RelativeLayout)finder.castView((View)finder.findRequiredView(source, com.tordarel.idoto.R.id.type_4_layout, "field 'type_4_layout'"), com.tordarel.idoto.R.id.type_4_layout, "field 'type_4_layout'");
        target.type_4_img=(ImageView)finder.castView((View)finder.findRequiredView(source, com.tordarel.idoto.R.id.type_4_img, "field 'type_4_img'"), com.tordarel.idoto.R.id.type_4_img, "field 'type_4_img'");
        target.title_txt=(TextView)finder.castView((View)finder.findRequiredView(source, R.id.title_txt, "field 'title_txt'"), R.id.title_txt, "field 'title_txt'");
        target.contact_layout=(RelativeLayout)finder.castView((View)finder.findRequiredView(source, R.id.contact_layout, "field 'contact_layout'"), R.id.contact_layout, "field 'contact_layout'");
        target.no_type_layout=(RelativeLayout)finder.castView((View)finder.findRequiredView(source, com.tordarel.idoto.R.id.no_type_layout, "field 'no_type_layout'"), com.tordarel.idoto.R.id.no_type_layout, "field 'no_type_layout'");
        target.no_type_img=(ImageView)finder.castView((View)finder.findRequiredView(source, com.tordarel.idoto.R.id.no_type_img, "field 'no_type_img'"), com.tordarel.idoto.R.id.no_type_img,"field 'no_type_img'");
        target.contact_img=(ImageView)finder.castView((View)finder.findRequiredView(source, com.tordarel.idoto.R.id.contact_img, "field 'contact_img'"), com.tordarel.idoto.R.id.contact_img, "field 'contact_img'");
    }

    /**
     * Sets every field assigned in bind back to null, so the activity stops referencing its views.
     * Any code that reads these fields after unbind sees null.
     */
    @Override
    public void unbind(T target) {
        target.back_layout=null;
        target.confirm_layout=null;
        target.nor_imp_layout=null;
        target.nor_imp_img=null;
        target.imp_layout=null;
        target.imp_img=null;
        target.type_1_layout=null;
        target.type_1_img=null;
        target.type_2_layout=null;
        target.type_2_img=null;
        target.type_3_layout=null;
        target.type_3_img=null;
        target.btn_ok=null;
        target.type_4_layout=null;
        target.type_4_img=null;
        target.title_txt=null;
        target.contact_layout=null;
        target.no_type_layout=null;
        target.no_type_img=null;
        target.contact_img=null;

    }
}
