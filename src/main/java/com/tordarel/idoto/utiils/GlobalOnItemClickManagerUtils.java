/*
 * Turns taps in an emotion grid into edits of one attached EditText: the last cell deletes a
 * character, and any other cell inserts the item's name at the cursor. A single shared instance
 * holds the EditText, and each getInstance call replaces the static context used for rendering.
 * attachToEditText must run before the first tap.
 */
package com.tordarel.idoto.utiils;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.tordarel.idoto.adapter.chat.EmotionGridViewAdapter;

public class GlobalOnItemClickManagerUtils {

    /**
     * Static and overwritten by every getInstance call, so the listener renders with the context
     * passed most recently.
     */
    private static Context mContext;
    private static GlobalOnItemClickManagerUtils instance = null;
    private EditText mEditText;

    public static GlobalOnItemClickManagerUtils getInstance(Context context) {
        mContext = context;
        // Double-checked creation keeps a single instance. The context is set before the check, so
        // it is updated even when the instance already exists.
        if (instance == null) {
            synchronized (GlobalOnItemClickManagerUtils.class) {
                if (instance == null) {
                    instance = new GlobalOnItemClickManagerUtils();
                }
            }
        }
        return instance;
    }

    public void attachToEditText(EditText editText) {
        mEditText = editText;
    }

    public AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 如果不是GridView的点击事件直接return
                if (parent.getAdapter() instanceof EmotionGridViewAdapter) {
                    EmotionGridViewAdapter emotionGridViewAdapter = (EmotionGridViewAdapter) parent.getAdapter();
                    // The last cell is the delete button, so a single ACTION_DOWN delete key event
                    // is sent to the EditText, as a keyboard backspace would be.
                    if (position == emotionGridViewAdapter.getCount() - 1) {
                        mEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                    } else {
                        String emotionName = emotionGridViewAdapter.getItem(position);
                        // 光标所在位置
                        int index = mEditText.getSelectionStart();
                        // For example, with text "ab", the cursor at 1 and name "[x]", the text
                        // becomes "a[x]b" and the cursor moves to 4. The whole text is rebuilt and
                        // set through Util.getEmotionContent.
                        StringBuilder builder = new StringBuilder(mEditText.getText().toString());
                        builder.insert(index, emotionName);// 光标所在位置插入文字
                        mEditText.setText(Util.getEmotionContent(mContext, mEditText, builder.toString()));
                        mEditText.setSelection(index + emotionName.length());// 光标移至插入的表情之后
                    }
                }
            }
        };
    }
}
