package com.tordarel.idoto.view.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.tordarel.idoto.application.MFKJApplication;
import com.tordarel.idoto.constant.IDTConstants;
import com.tordarel.idoto.info.MessageInfo;
import com.tordarel.idoto.info.ReplyInfo;
import com.tordarel.idoto.utiils.Util;
import com.tordarel.idoto.utiils.eventbus.ShowAddEvent;
import com.tordarel.idoto.utiils.eventbus.ShowNotiEvent;
import com.tordarel.idoto.utiils.eventbus.ShowTopEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * The chat's input bar: switches between the keyboard and the panel under the bar (page 0 of its
 * pager: emotions, page 1: functions), shows the send button instead of the add button while there
 * is text, and sends the text as a MessageInfo on the EventBus.
 *
 * Events it posts: ShowTopEvent when the keyboard opens, ShowAddEvent when the panel opens (both
 * bring the newest message into view), ShowNotiEvent when an "@" is typed (to pick whom to
 * mention).
 */
public class EmotionInputDetector {
    private Activity mActivity;
    private InputMethodManager mInputManager;
    private View mEmotionLayout;
    private ViewPager mViewPager;
    private EditText mEditText;
    private View mAddButton;
    private View mSendButton;

    private EmotionInputDetector() {
    }

    public static EmotionInputDetector with(Activity activity) {
        EmotionInputDetector detector = new EmotionInputDetector();
        detector.mActivity = activity;
        detector.mInputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        return detector;
    }

    /** The panel under the input bar that holds the pager. */
    public EmotionInputDetector setEmotionView(View emotionView) {
        mEmotionLayout = emotionView;
        return this;
    }

    public EmotionInputDetector setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        return this;
    }

    /**
     * The content above the bar. It is not touched here: the window resizes around the bar and
     * the panel (see build).
     */
    public EmotionInputDetector bindToContent(View contentView) {
        return this;
    }

    public EmotionInputDetector bindToEditText(EditText editText) {
        mEditText = editText;
        mEditText.requestFocus();
        // a touch on the text while the panel is open swaps the panel for the keyboard
        mEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && isEmotionShown()) {
                    hideEmotionLayout(true);
                }
                return false;
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count == 1 && s.charAt(start) == '@') {
                    EventBus.getDefault().post(new ShowNotiEvent());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateButtons();
            }
        });
        return this;
    }

    /** Opens the emotion page of the panel, or closes the panel when that page is open. */
    public EmotionInputDetector bindToEmotionButton(View emotionButton) {
        emotionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePage(0);
            }
        });
        return this;
    }

    /**
     * The add button opens the function page of the panel, or closes the panel when that page is
     * open. The voice button stays as the activity sets it.
     */
    public EmotionInputDetector bindToAddButton(View addButton, View voiceButton) {
        mAddButton = addButton;
        mAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePage(1);
            }
        });
        return this;
    }

    public EmotionInputDetector bindToSendButton(View sendButton) {
        mSendButton = sendButton;
        mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
        return this;
    }

    /** The window resizes for the keyboard; it starts with the keyboard and the panel closed. */
    public EmotionInputDetector build() {
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        hideSoftInput();
        updateButtons();
        return this;
    }

    /** A back press closes the open panel: true when it did so (the press is used up). */
    public boolean interceptBackPress() {
        if (isEmotionShown()) {
            hideEmotionLayout(false);
            return true;
        }
        return false;
    }

    public void hideEmotionLayout(boolean showSoftInput) {
        if (isEmotionShown()) {
            mEmotionLayout.setVisibility(View.GONE);
        }
        if (showSoftInput) {
            showSoftInput();
        }
    }

    public boolean isEmotionShown() {
        return mEmotionLayout.getVisibility() == View.VISIBLE;
    }

    /** True while the keyboard covers the lower part of the window. */
    public boolean isSoftInputShown() {
        View root = mActivity.getWindow().getDecorView().getRootView();
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        return root.getHeight() - visible.bottom > root.getHeight() / 4;
    }

    public void hideSoftInput() {
        mInputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    private void showSoftInput() {
        mEditText.requestFocus();
        mEditText.post(new Runnable() {
            @Override
            public void run() {
                mInputManager.showSoftInput(mEditText, 0);
            }
        });
        EventBus.getDefault().post(new ShowTopEvent());
    }

    private void togglePage(int page) {
        if (isEmotionShown() && mViewPager.getCurrentItem() == page) {
            hideEmotionLayout(true);
        } else {
            hideSoftInput();
            mViewPager.setCurrentItem(page);
            mEmotionLayout.setVisibility(View.VISIBLE);
            EventBus.getDefault().post(new ShowAddEvent());
        }
    }

    private void updateButtons() {
        boolean hasText = mEditText.getText().length() > 0;
        mSendButton.setVisibility(hasText ? View.VISIBLE : View.GONE);
        mAddButton.setVisibility(hasText ? View.GONE : View.VISIBLE);
    }

    /** Posts the text as this user's text reply (ChatActivity completes and sends it). */
    private void sendText() {
        String text = mEditText.getText().toString();
        if (text.trim().length() == 0) {
            return;
        }
        MessageInfo message = new MessageInfo();
        message.setMsgId(String.valueOf(System.currentTimeMillis()));
        message.setReplyInfo(new ReplyInfo(0, 0L, IDTConstants.InfoType.REPLY_COMMUNICATE.ordinal(), "",
                Integer.valueOf(MFKJApplication.getUsrId()), Util.getCurrentTimeTask(), text, 0, 1, 0,
                new ArrayList<Integer>()));
        EventBus.getDefault().post(message);
        mEditText.setText("");
    }
}
