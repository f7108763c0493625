/*
 * Looks up each view that ChatActivity keeps in a field, by resource id, in the source passed to
 * bind, and stores it cast to that field's type; unbind later clears those same fields.
 * ButterKnife.bind on a ChatActivity hands its work to this binder, so bind must run once the
 * layout holding all these ids is in place, and unbind only after that. The Finder stands between
 * this code and the source object, so the same lookups work whatever object holds the views. Ids
 * come from three R classes, but all of them must resolve inside the one view hierarchy reached
 * through source.
 */
package com.tordarel.idoto.activity.chat;

import android.view.View;

import butterknife.ButterKnife;

import com.tordarel.idoto.R;

/**
 * The type parameter lets this binder serve ChatActivity or any subclass of it; every field it
 * writes is assigned directly, so none of them can be private in the activity.
 */
public class ChatActivity$$ViewBinder<T extends com.tordarel.idoto.activity.chat.ChatActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; it only carries each found view into the matching
    // castView call.
    View view;
    // findRequiredView throws, quoting the description string, when the id is absent from source;
    // castView then casts to the type of the field on the left and fails with the same description
    // if the view is of another class. Every pair below follows this pattern, so a layout change
    // that drops or retypes any of these views makes the whole bind fail.
    view = finder.findRequiredView(source, R.id.chat_list, "field 'chatList'");
    target.chatList = finder.castView(view, R.id.chat_list, "field 'chatList'");
    view = finder.findRequiredView(source, R.id.chat_list_layout, "field 'chat_list_layout'");
    target.chat_list_layout = finder.castView(view, R.id.chat_list_layout, "field 'chat_list_layout'");
    view = finder.findRequiredView(source, R.id.chat_list_imp, "field 'chat_list_imp'");
    target.chat_list_imp = finder.castView(view, R.id.chat_list_imp, "field 'chat_list_imp'");
    view = finder.findRequiredView(source, R.id.switch_important, "field 'switch_important'");
    target.switch_important = finder.castView(view, R.id.switch_important, "field 'switch_important'");
    view = finder.findRequiredView(source, R.id.chat_activity_layout, "field 'chat_activity_layout'");
    target.chat_activity_layout = finder.castView(view, R.id.chat_activity_layout, "field 'chat_activity_layout'");
    view = finder.findRequiredView(source, R.id.emotion_voice, "field 'emotionVoice'");
    target.emotionVoice = finder.castView(view, R.id.emotion_voice, "field 'emotionVoice'");
    view = finder.findRequiredView(source, R.id.edit_text, "field 'editText'");
    target.editText = finder.castView(view, R.id.edit_text, "field 'editText'");
    view = finder.findRequiredView(source, R.id.voice_text, "field 'voiceText'");
    target.voiceText = finder.castView(view, R.id.voice_text, "field 'voiceText'");
    view = finder.findRequiredView(source, R.id.emotion_button, "field 'emotionButton'");
    target.emotionButton = finder.castView(view, R.id.emotion_button, "field 'emotionButton'");
    view = finder.findRequiredView(source, R.id.emotion_add, "field 'emotionAdd'");
    target.emotionAdd = finder.castView(view, R.id.emotion_add, "field 'emotionAdd'");
    view = finder.findRequiredView(source, R.id.emotion_send, "field 'emotionSend'");
    target.emotionSend = finder.castView(view, R.id.emotion_send, "field 'emotionSend'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'");
    target.viewpager = finder.castView(view, R.id.viewpager, "field 'viewpager'");
    view = finder.findRequiredView(source, R.id.emotion_layout, "field 'emotionLayout'");
    target.emotionLayout = finder.castView(view, R.id.emotion_layout, "field 'emotionLayout'");
    view = finder.findRequiredView(source, R.id.reply_layout, "field 'reply_layout'");
    target.reply_layout = finder.castView(view, R.id.reply_layout, "field 'reply_layout'");
    view = finder.findRequiredView(source, R.id.to_detail_view, "field 'to_detail_view'");
    target.to_detail_view = finder.castView(view, R.id.to_detail_view, "field 'to_detail_view'");
    // This id and several below come from com.tordarel.idotoV2.R, not the imported R. Whichever class
    // supplies an id, it must still match a view in the inflated layout.
    view = finder.findRequiredView(source, com.tordarel.idotoV2.R.id.back_layout, "field 'back_layout'");
    target.back_layout = finder.castView(view, com.tordarel.idotoV2.R.id.back_layout, "field 'back_layout'");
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
    // title's id comes from com.tubb.smrv.R, a third R class; the layout must still contain a view
    // with that id, or binding stops here and the six fields after it stay unset.
    view = finder.findRequiredView(source, com.tubb.smrv.R.id.title, "field 'title'");
    target.title = finder.castView(view, com.tubb.smrv.R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.rec_detail, "field 'rec_detail'");
    target.rec_detail = finder.castView(view, R.id.rec_detail, "field 'rec_detail'");
    view = finder.findRequiredView(source, R.id.finish_detail, "field 'finish_detail'");
    target.finish_detail = finder.castView(view, R.id.finish_detail, "field 'finish_detail'");
    view = finder.findRequiredView(source, R.id.raiser_icon, "field 'raiser_icon'");
    target.raiser_icon = finder.castView(view, R.id.raiser_icon, "field 'raiser_icon'");
    view = finder.findRequiredView(source, R.id.imp_icon, "field 'imp_icon'");
    target.imp_icon = finder.castView(view, R.id.imp_icon, "field 'imp_icon'");
    view = finder.findRequiredView(source, R.id.change_type_icon, "field 'change_type_icon'");
    target.change_type_icon = finder.castView(view, R.id.change_type_icon, "field 'change_type_icon'");
    view = finder.findRequiredView(source, R.id.linkup_type_icon, "field 'linkup_type_icon'");
    target.linkup_type_icon = finder.castView(view, R.id.linkup_type_icon, "field 'linkup_type_icon'");
  }

  /**
   * Sets to null each of the 34 fields that bind assigns, in the same order, so the activity stops
   * holding the views; code that reads any of them after this sees null.
   */
  @Override
  public void unbind(T target) {
    // Plain null assignments, so this also runs without error on a target whose bind stopped
    // partway.
    target.chatList = null;
    target.chat_list_layout = null;
    target.chat_list_imp = null;
    target.switch_important = null;
    target.chat_activity_layout = null;
    target.emotionVoice = null;
    target.editText = null;
    target.voiceText = null;
    target.emotionButton = null;
    target.emotionAdd = null;
    target.emotionSend = null;
    target.viewpager = null;
    target.emotionLayout = null;
    target.reply_layout = null;
    target.to_detail_view = null;
    target.back_layout = null;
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
    target.title = null;
    target.rec_detail = null;
    target.finish_detail = null;
    target.raiser_icon = null;
    target.imp_icon = null;
    target.change_type_icon = null;
    target.linkup_type_icon = null;
  }
}
