/*
 * Binds the views of RejectFragment for ButterKnife. bind looks up seven views by id in the
 * source, casts each one to its field's type and assigns it to the target. unbind sets the same
 * seven fields back to null, so it only makes sense after bind.
 */
package com.tordarel.idoto.fragment.homesetting;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tordarel.idotoV2.R;

public class RejectFragment$$ViewBinder<T extends RejectFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // Each id is looked up once and then cast. The quoted field text is the description
        // ButterKnife puts in its error when a required view is missing or has the wrong type.
        target.recyclerView = finder.castView((View) finder.findRequiredView(source, R.id.data_recyclerview, "field 'recyclerView'"), R.id.data_recyclerview, "field 'recyclerView'");
        target.title_txt = finder.castView((View) finder.findRequiredView(source, R.id.title_txt, "field 'title_txt'"), R.id.title_txt, "field 'title_txt'");
        // The ids come from two R classes, the imported idotoV2 one and the fully qualified idoto
        // one. This matches the @Bind annotations on the fragment's fields, and each lookup uses
        // the same id for its find and its cast.
        target.more_layout_1 = finder.castView((View) finder.findRequiredView(source, com.tordarel.idoto.R.id.more_layout_1, "field 'more_layout_1'"), com.tordarel.idoto.R.id.more_layout_1, "field 'more_layout_1'");
        target.back_layout = finder.castView((View) finder.findRequiredView(source, R.id.back_layout, "field 'back_layout'"), R.id.back_layout, "field 'back_layout'");
        target.to_norimp_layout = finder.castView((View) finder.findRequiredView(source, com.tordarel.idoto.R.id.to_norimp_layout, "field 'to_norimp_layout'"), com.tordarel.idoto.R.id.to_norimp_layout, "field 'to_norimp_layout'");
        target.type_txt = finder.castView((View) finder.findRequiredView(source, com.tordarel.idoto.R.id.type_txt, "field 'type_txt'"), com.tordarel.idoto.R.id.type_txt, "field 'type_txt'");
        target.loading_layout = finder.castView((View) finder.findRequiredView(source, com.tordarel.idoto.R.id.loading_layout, "field 'loading_layout'"), com.tordarel.idoto.R.id.loading_layout, "field 'loading_layout'");
    }

    @Override
    public void unbind(T target) {
        // Clears every reference bind set, so the fragment holds no views from a destroyed layout;
        // bind must run again before these fields are used.
        target.recyclerView = null;
        target.title_txt = null;
        target.more_layout_1 = null;
        target.back_layout = null;
        target.to_norimp_layout = null;
        target.type_txt = null;
        target.loading_layout = null;
    }
}
