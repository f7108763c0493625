/*
 * Edits a task title. It starts from the String passed in the "title" extra and opens the keyboard
 * on resume. On publish it returns the non-empty text under the same key with RESULT_OK. Empty
 * input shows a toast and keeps the screen open. Back, from the toolbar or the device, hides the
 * keyboard and closes without setting a result.
 */
package com.tordarel.idoto.modules.task.newtask.modifytitle

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.tordarel.idoto.R
import com.tordarel.idoto.utiils.hideSoftInput
import com.tordarel.idoto.utiils.showSoftInput
import com.tordarel.idoto.view.iToast
import kotlinx.android.synthetic.main.activity_modify_title.*

class ModifyTitleActivity : AppCompatActivity() {

    // Read on first use in initContent; the starting intent must carry a String under "title", or
    // the cast throws.
    private val initTitle by lazy { intent.extras["title"] as String }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_modify_title)

        initToolBar()

        initContent()

        // Set Publish Button Click Callback
        btn_publish.setOnClickListener {

            // Hide Soft Input
            it.hideSoftInput()

            // Get Input Title Field Content
            val inputTitle = titleText.text.toString()

            // Publish Process
            if (inputTitle.isEmpty()) {

                this@ModifyTitleActivity.iToast(getString(R.string.error_task_title_empty))

            } else {

                // Set New Title Result
                val resultIntent = Intent()

                // The caller reads the new title back from the same "title" key it passed in.
                resultIntent.putExtra("title", inputTitle)

                setResult(Activity.RESULT_OK, resultIntent)

                // Finish Current Activity
                finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Show Soft Input
        titleText.showSoftInput()
    }

    // The keyboard is hidden before super, because super closes the activity.
    override fun onBackPressed() {

        // Hide Soft Input
        titleText.hideSoftInput()

        super.onBackPressed()
    }

    private fun initContent() {

        // Initialize Title EditText
        titleText.setText(initTitle)
    }

    /**
     * 初始化ToolBar视图
     */
    private fun initToolBar() {

        // Empty the title in Toolbar
        toolbar.title = ""

        activityTitle.setText(R.string.title_modify)

        setSupportActionBar(toolbar)

        // Back button
        toolbar.setNavigationOnClickListener { onBackPressed() }
    }
}
