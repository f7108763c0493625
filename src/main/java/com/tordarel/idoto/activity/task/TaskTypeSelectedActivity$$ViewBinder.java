/*
 * Copies the activity's views into its fields and clears them again. bind goes through 43 ids in a
 * fixed list. For each id it asks the finder for the view under that id inside source, casts it to
 * the field's declared type (RelativeLayout, TextView or Button) and stores it on target. unbind
 * sets the same 43 fields back to null. The class keeps no state of its own; everything lives on
 * target. So bind has to run before the activity touches any of these fields, and after unbind the
 * fields read as null.
 */
package com.tordarel.idoto.activity.task;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tordarel.idoto.R;

/**
 * The bound T extends TaskTypeSelectedActivity lets bind and unbind write the activity's public
 * view fields directly. ButterKnife.bind on that activity finds this class by name: the activity's
 * class name followed by $$ViewBinder, in the same package. Renaming or moving either class
 * therefore breaks the link between them.
 */
public class TaskTypeSelectedActivity$$ViewBinder<T extends TaskTypeSelectedActivity> implements ButterKnife.ViewBinder<T> {

    /**
     * source is the object the views are searched in; for an activity, the finder looks in its
     * content view. Every lookup here is required, so an id missing from the inflated layout makes
     * bind throw on that field instead of leaving it null.
     */
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // Every assignment takes the same two steps. findRequiredView returns the View with the
        // given id or fails. castView then casts that view to the field's type and fails if the
        // layout holds a different widget class. The quoted "field '...'" text names the field in
        // those error messages, so it should match the field name.
        target.my_raiser_right_layout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.my_raiser_right_layout, "field 'my_raiser_right_layout'"), R.id.my_raiser_right_layout, "field 'my_raiser_right_layout'");
        target.my_raiser_right_txt = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.my_raiser_right_txt, "field 'my_raiser_right_txt'"), R.id.my_raiser_right_txt, "field 'my_raiser_right_txt'");
        target.my_raiser_left_layout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.my_raiser_left_layout, "field 'my_raiser_left_layout'"), R.id.my_raiser_left_layout, "field 'my_raiser_left_layout'");
        target.my_raiser_left_txt = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.my_raiser_left_txt, "field 'my_raiser_left_txt'"), R.id.my_raiser_left_txt, "field 'my_raiser_left_txt'");
        // The rows come in groups of four: right layout, right text, left layout, left text. The
        // activity repaints each group's layout and text together, so all four views of a group
        // must be present in the layout.
        target.notebook_right_layout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.notebook_right_layout, "field 'notebook_right_layout'"), R.id.notebook_right_layout, "field 'notebook_right_layout'");
        target.notebook_right_txt = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.notebook_right_txt, "field 'notebook_right_txt'"), R.id.notebook_right_txt, "field 'notebook_right_txt'");
        target.notebook_left_layout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.notebook_left_layout, "field 'notebook_left_layout'"), R.id.notebook_left_layout, "field 'notebook_left_layout'");
        target.notebook_left_txt = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.notebook_left_txt, "field 'notebook_left_txt'"), R.id.notebook_left_txt, "field 'notebook_left_txt'");
        target.nor_imp_right_layout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.nor_imp_right_layout, "field 'nor_imp_right_layout'"), R.id.nor_imp_right_layout, "field 'nor_imp_right_layout'");
        target.nor_imp_right_txt = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.nor_imp_right_txt, "field 'nor_imp_right_txt'"), R.id.nor_imp_right_txt, "field 'nor_imp_right_txt'");
        target.nor_imp_left_layout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.nor_imp_left_layout, "field 'nor_imp_left_layout'"), R.id.nor_imp_left_layout, "field 'nor_imp_left_layout'");
        target.nor_imp_left_txt = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.nor_imp_left_txt, "field 'nor_imp_left_txt'"), R.id.nor_imp_left_txt, "field 'nor_imp_left_txt'");
        target.sort_1_right_layout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.sort_1_right_layout, "field 'sort_1_right_layout'"), R.id.sort_1_right_layout, "field 'sort_1_right_layout'");
        target.sort_1_right_txt = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.sort_1_right_txt, "field 'sort_1_right_txt'"), R.id.sort_1_right_txt, "field 'sort_1_right_txt'");
        target.sort_1_left_layout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.sort_1_left_layout, "field 'sort_1_left_layout'"), R.id.sort_1_left_layout, "field 'sort_1_left_layout'");
        target.sort_1_left_txt = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.sort_1_left_txt, "field 'sort_1_left_txt'"), R.id.sort_1_left_txt, "field 'sort_1_left_txt'");
        target.sort_2_right_layout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.sort_2_right_layout, "field 'sort_2_right_layout'"), R.id.sort_2_right_layout, "field 'sort_2_right_layout'");
        target.sort_2_right_txt = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.sort_2_right_txt, "field 'sort_2_right_txt'"), R.id.sort_2_right_txt, "field 'sort_2_right_txt'");
        target.sort_2_left_layout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.sort_2_left_layout, "field 'sort_2_left_layout'"), R.id.sort_2_left_layout, "field 'sort_2_left_layout'");
        target.sort_2_left_txt = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.sort_2_left_txt, "field 'sort_2_left_txt'"), R.id.sort_2_left_txt, "field 'sort_2_left_txt'");
        target.sort_3_right_layout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.sort_3_right_layout, "field 'sort_3_right_layout'"), R.id.sort_3_right_layout, "field 'sort_3_right_layout'");
        target.sort_3_right_txt = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.sort_3_right_txt, "field 'sort_3_right_txt'"), R.id.sort_3_right_txt, "field 'sort_3_right_txt'");
        target.sort_3_left_layout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.sort_3_left_layout, "field 'sort_3_left_layout'"), R.id.sort_3_left_layout, "field 'sort_3_left_layout'");
        target.sort_3_left_txt = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.sort_3_left_txt, "field 'sort_3_left_txt'"), R.id.sort_3_left_txt, "field 'sort_3_left_txt'");
        target.sort_4_right_layout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.sort_4_right_layout, "field 'sort_4_right_layout'"), R.id.sort_4_right_layout, "field 'sort_4_right_layout'");
        target.sort_4_right_txt = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.sort_4_right_txt, "field 'sort_4_right_txt'"), R.id.sort_4_right_txt, "field 'sort_4_right_txt'");
        target.sort_4_left_layout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.sort_4_left_layout, "field 'sort_4_left_layout'"), R.id.sort_4_left_layout, "field 'sort_4_left_layout'");
        target.sort_4_left_txt = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.sort_4_left_txt, "field 'sort_4_left_txt'"), R.id.sort_4_left_txt, "field 'sort_4_left_txt'");
        target.important_right_layout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.important_right_layout, "field 'important_right_layout'"), R.id.important_right_layout, "field 'important_right_layout'");
        target.important_right_txt = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.important_right_txt, "field 'important_right_txt'"), R.id.important_right_txt, "field 'important_right_txt'");
        target.important_left_layout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.important_left_layout, "field 'important_left_layout'"), R.id.important_left_layout, "field 'important_left_layout'");
        target.important_left_txt = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.important_left_txt, "field 'important_left_txt'"), R.id.important_left_txt, "field 'important_left_txt'");
        // back_layout takes its id from com.tordarel.idotoV2.R, matching the R class used by its
        // @Bind in the activity, while the other rows use com.tordarel.idoto.R. Each id here must
        // come from the same R class as the annotation on that field.
        target.back_layout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, com.tordarel.idotoV2.R.id.back_layout, "field 'back_layout'"), com.tordarel.idotoV2.R.id.back_layout, "field 'back_layout'");
        // These four layouts and four texts are separate from the sort_N_left and sort_N_right
        // pairs above. In onCreate the activity writes the custom category names into sort_1_txt
        // to sort_4_txt once binding has finished.
        target.sort_1_layout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.sort_1_layout, "field 'sort_1_layout'"), R.id.sort_1_layout, "field 'sort_1_layout'");
        target.sort_2_layout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.sort_2_layout, "field 'sort_2_layout'"), R.id.sort_2_layout, "field 'sort_2_layout'");
        target.sort_3_layout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.sort_3_layout, "field 'sort_3_layout'"), R.id.sort_3_layout, "field 'sort_3_layout'");
        target.sort_4_layout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.sort_4_layout, "field 'sort_4_layout'"), R.id.sort_4_layout, "field 'sort_4_layout'");
        target.sort_1_txt = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.sort_1_txt, "field 'sort_1_txt'"), R.id.sort_1_txt, "field 'sort_1_txt'");
        target.sort_2_txt = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.sort_2_txt, "field 'sort_2_txt'"), R.id.sort_2_txt, "field 'sort_2_txt'");
        target.sort_3_txt = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.sort_3_txt, "field 'sort_3_txt'"), R.id.sort_3_txt, "field 'sort_3_txt'");
        target.sort_4_txt = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.sort_4_txt, "field 'sort_4_txt'"), R.id.sort_4_txt, "field 'sort_4_txt'");
        // confirm_layout and btn_ok are both bound because the activity attaches its click
        // listener to each and treats a click on either one as confirmation.
        target.confirm_layout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.confirm_layout, "field 'confirm_layout'"), R.id.confirm_layout, "field 'confirm_layout'");
        // btn_ok, like back_layout, uses com.tordarel.idotoV2.R, which matches R.id.btn_ok in the
        // activity, where R is imported from that package.
        target.btn_ok = (Button) finder.castView((View) finder.findRequiredView(source, com.tordarel.idotoV2.R.id.btn_ok, "field 'btn_ok'"), com.tordarel.idotoV2.R.id.btn_ok, "field 'btn_ok'");
    }

    /**
     * Clears every field that bind assigned, one line per field, so the activity no longer holds
     * references to these views. Any field added to bind also needs a line here, or it keeps its
     * view after unbinding. Code in the activity that reads these fields after this call gets
     * null.
     */
    @Override
    public void unbind(T target) {
        target.my_raiser_right_layout = null;
        target.my_raiser_right_txt = null;
        target.my_raiser_left_layout = null;
        target.my_raiser_left_txt = null;
        target.notebook_right_layout = null;
        target.notebook_right_txt = null;
        target.notebook_left_layout = null;
        target.notebook_left_txt = null;
        target.nor_imp_right_layout = null;
        target.nor_imp_right_txt = null;
        target.nor_imp_left_layout = null;
        target.nor_imp_left_txt = null;
        target.sort_1_right_layout = null;
        target.sort_1_right_txt = null;
        target.sort_1_left_layout = null;
        target.sort_1_left_txt = null;
        target.sort_2_right_layout = null;
        target.sort_2_right_txt = null;
        target.sort_2_left_layout = null;
        target.sort_2_left_txt = null;
        target.sort_3_right_layout = null;
        target.sort_3_right_txt = null;
        target.sort_3_left_layout = null;
        target.sort_3_left_txt = null;
        target.sort_4_right_layout = null;
        target.sort_4_right_txt = null;
        target.sort_4_left_layout = null;
        target.sort_4_left_txt = null;
        target.important_right_layout = null;
        target.important_right_txt = null;
        target.important_left_layout = null;
        target.important_left_txt = null;
        // back_layout is cleared like the other fields. The choice between the two R classes only
        // matters for the lookup in bind, not for clearing.
        target.back_layout = null;
        target.sort_1_layout = null;
        target.sort_2_layout = null;
        target.sort_3_layout = null;
        target.sort_4_layout = null;
        target.sort_1_txt = null;
        target.sort_2_txt = null;
        target.sort_3_txt = null;
        target.sort_4_txt = null;
        target.confirm_layout = null;
        // btn_ok is the last field cleared, which mirrors its place at the end of bind; the order
        // itself has no effect.
        target.btn_ok = null;
    }
}
