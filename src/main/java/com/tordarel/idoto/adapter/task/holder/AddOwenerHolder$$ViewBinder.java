/*
 * Copies the four views that AddOwenerHolder marks with @Bind out of its row layout into the
 * holder's public fields, and clears them again on unbind; bind must run before the holder reads
 * any of those fields.
 */
package com.tordarel.idoto.adapter.task.holder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tordarel.idoto.R;
import com.tordarel.idoto.view.CircleImageViewNormal;

public class AddOwenerHolder$$ViewBinder<T extends AddOwenerHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Throws if the id is absent from the source view, putting the quoted field name into the
        // error message; castView fails the same way when the view is not of the field's type.
        view = finder.findRequiredView(source, R.id.owner_header, "field 'owner_header'");
        target.owner_header = (CircleImageViewNormal) finder.castView(view, R.id.owner_header, "field 'owner_header'");
        view = finder.findRequiredView(source, R.id.reject_layout, "field 'reject_layout'");
        target.reject_layout = (RelativeLayout) finder.castView(view, R.id.reject_layout, "field 'reject_layout'");
        // The name view is looked up through the idotoV2 resource class, matching the R that
        // AddOwenerHolder imports, while the other three ids come from the idoto one.
        view = finder.findRequiredView(source, com.tordarel.idotoV2.R.id.name_txt, "field 'name_txt'");
        target.name_txt = (TextView) finder.castView(view, com.tordarel.idotoV2.R.id.name_txt, "field 'name_txt'");
        view = finder.findRequiredView(source, R.id.progress_txt, "field 'progress_txt'");
        target.progress_txt = (TextView) finder.castView(view, R.id.progress_txt, "field 'progress_txt'");
    }

    @Override
    public void unbind(T target) {
        target.owner_header = null;
        target.reject_layout = null;
        target.name_txt = null;
        target.progress_txt = null;
    }
}
