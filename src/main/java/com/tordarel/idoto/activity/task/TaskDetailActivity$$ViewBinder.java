/*
 * Connects each view field of TaskDetailActivity to its view in the inflated layout, and clears
 * those fields again. bind looks each id up through the ButterKnife Finder with findRequiredView,
 * then castView checks the found view against the field's declared type before assigning it. The
 * quoted field name only labels the error raised when a view is absent or has the wrong type.
 * unbind sets the same fields back to null so the activity stops holding views it no longer shows.
 * bind must run after the layout is set, since the Finder searches the views already in the
 * source.
 */
package com.tordarel.idoto.activity.task;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tordarel.idoto.R;
import com.tordarel.idoto.view.SwipeItemLayouta;

/**
 * The type bound lets this binder serve TaskDetailActivity or any subclass. It writes the fields
 * directly, so every bound field has to stay reachable from this package; the activity declares
 * them all public.
 */
public class TaskDetailActivity$$ViewBinder<T extends com.tordarel.idoto.activity.task.TaskDetailActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * source is the object whose view tree is searched; for an activity target it is the activity
     * itself. A lookup that finds nothing throws instead of returning null, so one missing id
     * stops binding at that field and leaves every later field unset.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup, because each found view is needed only until its
        // cast and assignment.
        View view;
        // Fields are bound in a different order from their declarations in the activity. Each
        // lookup stands alone, so the order has no effect.
        view = finder.findRequiredView(source, R.id.play_line, "field 'play_line'");
        target.play_line = (RelativeLayout) finder.castView(view, R.id.play_line, "field 'play_line'");
        view = finder.findRequiredView(source, R.id.more_icon_layout, "field 'more_icon_layout'");
        target.more_icon_layout = (RelativeLayout) finder.castView(view, R.id.more_icon_layout, "field 'more_icon_layout'");
        // back_layout and title_txt come from com.tordarel.idotoV2.R, not com.tordarel.idoto.R. They
        // must use the same R class as the @Bind annotations and the onClick switch, or the ids
        // will not match.
        view = finder.findRequiredView(source, com.tordarel.idotoV2.R.id.back_layout, "field 'back_layout'");
        target.back_layout = (RelativeLayout) finder.castView(view, com.tordarel.idotoV2.R.id.back_layout, "field 'back_layout'");
        view = finder.findRequiredView(source, R.id.to_contact_icon_layout, "field 'to_contact_icon_layout'");
        // Each view id has to appear exactly once in the layout. When an id repeats, the Finder
        // returns only one of the views, and the field gets whichever that is.
        target.to_contact_icon_layout = (RelativeLayout) finder.castView(view, R.id.to_contact_icon_layout, "field 'to_contact_icon_layout'");
        view = finder.findRequiredView(source, R.id.to_contact_icon, "field 'to_contact_icon'");
        // to_contact_icon is an ImageView, unlike the RelativeLayout around it, because the
        // activity swaps its drawable when the contact link changes.
        target.to_contact_icon = (ImageView) finder.castView(view, R.id.to_contact_icon, "field 'to_contact_icon'");
        view = finder.findRequiredView(source, R.id.person_icon_layout, "field 'person_icon_layout'");
        target.person_icon_layout = (RelativeLayout) finder.castView(view, R.id.person_icon_layout, "field 'person_icon_layout'");
        view = finder.findRequiredView(source, R.id.type_icon_layout, "field 'type_icon_layout'");
        target.type_icon_layout = (RelativeLayout) finder.castView(view, R.id.type_icon_layout, "field 'type_icon_layout'");
        view = finder.findRequiredView(source, R.id.time_icon_layout, "field 'time_icon_layout'");
        target.time_icon_layout = (RelativeLayout) finder.castView(view, R.id.time_icon_layout, "field 'time_icon_layout'");
        view = finder.findRequiredView(source, com.tordarel.idotoV2.R.id.title_txt, "field 'title_txt'");
        target.title_txt = (TextView) finder.castView(view, com.tordarel.idotoV2.R.id.title_txt, "field 'title_txt'");
        view = finder.findRequiredView(source, R.id.edit_btn, "field 'edit_btn'");
        target.edit_btn = (ImageView) finder.castView(view, R.id.edit_btn, "field 'edit_btn'");
        view = finder.findRequiredView(source, R.id.task_creator, "field 'task_creator'");
        target.task_creator = (TextView) finder.castView(view, R.id.task_creator, "field 'task_creator'");
        view = finder.findRequiredView(source, R.id.task_create_time, "field 'task_create_time'");
        target.task_create_time = (TextView) finder.castView(view, R.id.task_create_time, "field 'task_create_time'");
        view = finder.findRequiredView(source, R.id.voice_and_text, "field 'voice_and_text'");
        target.voice_and_text = (TextView) finder.castView(view, R.id.voice_and_text, "field 'voice_and_text'");
        view = finder.findRequiredView(source, R.id.voice_text_all_layout, "field 'voice_text_all_layout'");
        target.voice_text_all_layout = (RelativeLayout) finder.castView(view, R.id.voice_text_all_layout, "field 'voice_text_all_layout'");
        view = finder.findRequiredView(source, R.id.voice_text_layout, "field 'voice_text_layout'");
        target.voice_text_layout = (RelativeLayout) finder.castView(view, R.id.voice_text_layout, "field 'voice_text_layout'");
        view = finder.findRequiredView(source, R.id.text_content_layout, "field 'text_content_layout'");
        target.text_content_layout = (RelativeLayout) finder.castView(view, R.id.text_content_layout, "field 'text_content_layout'");
        view = finder.findRequiredView(source, R.id.txt_content_txt, "field 'txt_content_txt'");
        target.txt_content_txt = (TextView) finder.castView(view, R.id.txt_content_txt, "field 'txt_content_txt'");
        view = finder.findRequiredView(source, R.id.pic_layout, "field 'pic_layout'");
        target.pic_layout = (RelativeLayout) finder.castView(view, R.id.pic_layout, "field 'pic_layout'");
        view = finder.findRequiredView(source, R.id.pic_1, "field 'pic_1'");
        // The three picture slots are fixed fields. The activity shows one, two or three of them
        // based on how many picture paths the task holds.
        target.pic_1 = (ImageView) finder.castView(view, R.id.pic_1, "field 'pic_1'");
        view = finder.findRequiredView(source, R.id.pic_2, "field 'pic_2'");
        target.pic_2 = (ImageView) finder.castView(view, R.id.pic_2, "field 'pic_2'");
        view = finder.findRequiredView(source, R.id.pic_3, "field 'pic_3'");
        target.pic_3 = (ImageView) finder.castView(view, R.id.pic_3, "field 'pic_3'");
        view = finder.findRequiredView(source, R.id.finish_time_txt, "field 'finish_time_txt'");
        target.finish_time_txt = (TextView) finder.castView(view, R.id.finish_time_txt, "field 'finish_time_txt'");
        view = finder.findRequiredView(source, R.id.parti_all_num, "field 'parti_all_num'");
        target.parti_all_num = (TextView) finder.castView(view, R.id.parti_all_num, "field 'parti_all_num'");
        view = finder.findRequiredView(source, R.id.already_recv1_all_num, "field 'already_recv1_all_num'");
        target.already_recv1_all_num = (TextView) finder.castView(view, R.id.already_recv1_all_num, "field 'already_recv1_all_num'");
        view = finder.findRequiredView(source, R.id.finish_all_num, "field 'finish_all_num'");
        target.finish_all_num = (TextView) finder.castView(view, R.id.finish_all_num, "field 'finish_all_num'");
        view = finder.findRequiredView(source, R.id.accept_layout, "field 'accept_layout'");
        // accept_layout is cast to LinearLayout while its sibling button holders are
        // RelativeLayouts. The element in the layout file must be that class or a subclass, or
        // castView fails.
        target.accept_layout = (LinearLayout) finder.castView(view, R.id.accept_layout, "field 'accept_layout'");
        view = finder.findRequiredView(source, R.id.finish_time_layout, "field 'finish_time_layout'");
        target.finish_time_layout = (RelativeLayout) finder.castView(view, R.id.finish_time_layout, "field 'finish_time_layout'");
        view = finder.findRequiredView(source, R.id.reject_btn_layout, "field 'reject_btn_layout'");
        target.reject_btn_layout = (RelativeLayout) finder.castView(view, R.id.reject_btn_layout, "field 'reject_btn_layout'");
        view = finder.findRequiredView(source, R.id.accept_btn_layout, "field 'accept_btn_layout'");
        target.accept_btn_layout = (RelativeLayout) finder.castView(view, R.id.accept_btn_layout, "field 'accept_btn_layout'");
        view = finder.findRequiredView(source, R.id.start_layout, "field 'start_layout'");
        // start_layout is the custom SwipeItemLayouta view, so the layout must declare that class
        // (or a subclass) under this id.
        target.start_layout = (SwipeItemLayouta) finder.castView(view, R.id.start_layout, "field 'start_layout'");
        view = finder.findRequiredView(source, R.id.left_menu, "field 'left_menu'");
        target.left_menu = (TextView) finder.castView(view, R.id.left_menu, "field 'left_menu'");
        view = finder.findRequiredView(source, R.id.to_norimp_layout, "field 'to_norimp_layout'");
        target.to_norimp_layout = (RelativeLayout) finder.castView(view, R.id.to_norimp_layout, "field 'to_norimp_layout'");
        view = finder.findRequiredView(source, R.id.type_txt, "field 'type_txt'");
        target.type_txt = (TextView) finder.castView(view, R.id.type_txt, "field 'type_txt'");
        view = finder.findRequiredView(source, R.id.to_contact_view, "field 'to_contact_view'");
        target.to_contact_view = (ImageView) finder.castView(view, R.id.to_contact_view, "field 'to_contact_view'");
        view = finder.findRequiredView(source, R.id.finish_layout, "field 'finish_layout'");
        target.finish_layout = (RelativeLayout) finder.castView(view, R.id.finish_layout, "field 'finish_layout'");
        view = finder.findRequiredView(source, R.id.finished_layout, "field 'finished_layout'");
        target.finished_layout = (RelativeLayout) finder.castView(view, R.id.finished_layout, "field 'finished_layout'");
        view = finder.findRequiredView(source, R.id.rejected_layout, "field 'rejected_layout'");
        target.rejected_layout = (RelativeLayout) finder.castView(view, R.id.rejected_layout, "field 'rejected_layout'");
    }

    /**
     * Clears every field that bind assigns, in the same order. When a field is added to bind, it
     * has to be added here too, or the activity keeps a reference to the old view after unbinding.
     */
    @Override
    public void unbind(T target) {
        target.play_line = null;
        target.more_icon_layout = null;
        target.back_layout = null;
        target.to_contact_icon_layout = null;
        target.to_contact_icon = null;
        target.person_icon_layout = null;
        target.type_icon_layout = null;
        target.time_icon_layout = null;
        target.title_txt = null;
        target.edit_btn = null;
        target.task_creator = null;
        target.task_create_time = null;
        target.voice_and_text = null;
        target.voice_text_all_layout = null;
        target.voice_text_layout = null;
        target.text_content_layout = null;
        target.txt_content_txt = null;
        target.pic_layout = null;
        target.pic_1 = null;
        target.pic_2 = null;
        target.pic_3 = null;
        target.finish_time_txt = null;
        target.parti_all_num = null;
        target.already_recv1_all_num = null;
        target.finish_all_num = null;
        target.accept_layout = null;
        target.finish_time_layout = null;
        target.reject_btn_layout = null;
        target.accept_btn_layout = null;
        target.start_layout = null;
        target.left_menu = null;
        target.to_norimp_layout = null;
        target.type_txt = null;
        target.to_contact_view = null;
        target.finish_layout = null;
        target.finished_layout = null;
        target.rejected_layout = null;
    }
}
