/*
 * Edits the user's nickname. The save button follows whether the field is empty, and saving sends
 * the text through changeUserInfo on a background thread while a loading dialog is shown. Success
 * dismisses the dialog and returns result code 2 with the text under "text". Failure dismisses it
 * and shows a toast, leaving the screen open. The back arrow returns code 1.
 */
package com.tordarel.idoto.activity.editinfo.view

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.Editable
import android.text.TextWatcher

import com.tordarel.idoto.R
import com.tordarel.idoto.constant.IDTConstants
import com.tordarel.idoto.listener.ICallbackListener
import com.tordarel.idoto.utiils.MethodInterface
import com.tordarel.idoto.utiils.WorldToast
import com.tordarel.idoto.view.Loading_view
import kotlinx.android.synthetic.main.activity_edit_nick.*

import org.jetbrains.anko.doAsync

class EditNickActivity : AppCompatActivity() {

    /**
     * Created once in onCreate; shown on save, and dismissed in either callback or in onDestroy.
     */
    var mLoading: Loading_view? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_nick)
        // Both extras must be present as strings, otherwise the cast throws.
        val title = intent.extras.get("title") as String
        val hint = intent.extras.get("hint") as String

        mLoading = Loading_view(this@EditNickActivity, R.style.CustomDialog)
        //初始化标题栏
        initToolBar(title)

        text.hint=hint
        btn_save.text=getString(R.string.task_save)
        //edittext监听，判断是否符合预设要求（是否为空）
        text.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // An empty field greys out and disables the button; any non-empty text, even
                // spaces only, enables it.
                if (s.toString().isEmpty()) {
                    btn_save.setTextColor(resources.getColor(R.color.text_black_9))
                    btn_save.isEnabled = false
                } else {
                    btn_save.setTextColor(resources.getColor(R.color.colorPrimary))
                    btn_save.isEnabled = true
                }
            }
        })

        btn_save.setOnClickListener(){
            // The isShowing check keeps repeated taps from showing the dialog again while a
            // request is pending.
            if (mLoading != null && !mLoading!!.isShowing) mLoading!!.show()
            // Read once at the click, so the value sent to the server is the same one returned to
            // the caller.
            val text = text.text.toString()
            doAsync {
                MethodInterface.getInstance().changeUserInfo(IDTConstants.CHG_INFO_TYPE.CHG_NICK, text, object : ICallbackListener<Int> {
                    override fun onRespSuccess(data: Int) {
                        if (mLoading != null && mLoading!!.isShowing) mLoading!!.dismiss()
                        setResult(2, Intent().putExtra("text", text))
                        finish()
                    }

                    override fun onRespFailed(reason: String) {
                        if (mLoading != null && mLoading!!.isShowing) mLoading!!.dismiss()
                        WorldToast.getInstance().showToast(getString(R.string.edit_failed))
                    }
                })
            }
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        // Dismissing here keeps a still-visible dialog from outliving the activity's window.
        if (mLoading != null && mLoading!!.isShowing) mLoading!!.dismiss()
    }
    /**
     * 初始化标题栏
     * @param title Activity的标题信息
     */
    private fun initToolBar(title: String) {
        toolbar.title=""
        activityTitle.text=title
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener {
            setResult(1)
            finish()
        }
    }
}
