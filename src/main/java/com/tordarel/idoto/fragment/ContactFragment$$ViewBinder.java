/*
 * Binds the twelve views that ContactFragment uses into its public fields, and clears them again.
 * bind looks up each id in the source view, then casts the result to the field's type. unbind sets
 * the same fields back to null, so the fragment no longer holds the views after its view is gone.
 */
package com.tordarel.idoto.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tordarel.idoto.R;
import com.tordarel.idoto.view.VoiceView;

public class ContactFragment$$ViewBinder<T extends ContactFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup, because each result is stored in its field
        // straight away.
        View view;
        // Each id here must be the same constant, from the same R class, as the matching @Bind in
        // ContactFragment, because both com.tordarel.idoto.R and com.tordarel.idotoV2.R are in use.
        view = finder.findRequiredView(source, R.id.view_recyclerview, "field 'mRecyclerview'");
        // castView returns the view as the field's declared type, so a layout that has a different
        // view class under this id fails here rather than later.
        target.mRecyclerview = finder.castView(view, R.id.view_recyclerview, "field 'mRecyclerview'");
        view = finder.findRequiredView(source, com.tordarel.idotoV2.R.id.voice_layout, "field 'voice_layout'");
        target.voice_layout = finder.castView(view, com.tordarel.idotoV2.R.id.voice_layout, "field 'voice_layout'");
        view = finder.findRequiredView(source, R.id.send_layout, "field 'send_layout'");
        target.send_layout = finder.castView(view, R.id.send_layout, "field 'send_layout'");
        view = finder.findRequiredView(source, com.tordarel.idotoV2.R.id.voice_view, "field 'voice_view'");
        target.voice_view = finder.castView(view, com.tordarel.idotoV2.R.id.voice_view, "field 'voice_view'");
        view = finder.findRequiredView(source, com.tordarel.idotoV2.R.id.cancel_btn_layout, "field 'cancel_btn_layout'");
        target.cancel_btn_layout = finder.castView(view, com.tordarel.idotoV2.R.id.cancel_btn_layout, "field 'cancel_btn_layout'");
        view = finder.findRequiredView(source, com.tordarel.idotoV2.R.id.send_btn_layout, "field 'send_btn_layout'");
        target.send_btn_layout = finder.castView(view, com.tordarel.idotoV2.R.id.send_btn_layout, "field 'send_btn_layout'");
        view = finder.findRequiredView(source, com.tordarel.idotoV2.R.id.voice_txt, "field 'voice_txt'");
        target.voice_txt = finder.castView(view, com.tordarel.idotoV2.R.id.voice_txt, "field 'voice_txt'");
        view = finder.findRequiredView(source, R.id.no_voice_input, "field 'no_voice_input'");
        target.no_voice_input = finder.castView(view, R.id.no_voice_input, "field 'no_voice_input'");
        view = finder.findRequiredView(source, R.id.voice_input, "field 'voice_input'");
        target.voice_input = finder.castView(view, R.id.voice_input, "field 'voice_input'");
        view = finder.findRequiredView(source, R.id.voice_txt_layout, "field 'voice_txt_layout'");
        target.voice_txt_layout = finder.castView(view, R.id.voice_txt_layout, "field 'voice_txt_layout'");
        view = finder.findRequiredView(source, R.id.counter_txt, "field 'counter_txt'");
        target.counter_txt = finder.castView(view, R.id.counter_txt, "field 'counter_txt'");
        view = finder.findRequiredView(source, R.id.tips_stop_voice_layout, "field 'tips_stop_voice_layout'");
        target.tips_stop_voice_layout = finder.castView(view, R.id.tips_stop_voice_layout, "field 'tips_stop_voice_layout'");
    }

    @Override
    public void unbind(T target) {
        // This must null every field that bind sets; a new @Bind field needs a line in both
        // methods.
        target.mRecyclerview = null;
        target.voice_layout = null;
        target.send_layout = null;
        target.voice_view = null;
        target.cancel_btn_layout = null;
        target.send_btn_layout = null;
        target.voice_txt = null;
        target.no_voice_input = null;
        target.voice_input = null;
        target.voice_txt_layout = null;
        target.counter_txt = null;
        target.tips_stop_voice_layout = null;
    }
}
