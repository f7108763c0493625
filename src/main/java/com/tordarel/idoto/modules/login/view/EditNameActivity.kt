/*
 * Shows one text field whose title and hint come from the launching intent, then returns the typed
 * text to the caller. Save is enabled only while the field is non-empty. Saving finishes with
 * result code 2 and a "text" extra. The toolbar's navigation button finishes with result code 1
 * and no data.
 */
package com.tordarel.idoto.modules.login.view

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.tordarel.idoto.R

class EditNameActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_name)

        // The caller must supply both "title" and "hint" extras as strings; if either is missing,
        // the cast fails.
        val title = intent.extras.get("title") as String
        val hint = intent.extras.get("hint") as String
        initToolBar(title)

        val text = findViewById<EditText>(R.id.text)
        text.hint = hint

        val btnSave = findViewById<Button>(R.id.btn_save)
        btnSave.text = getString(R.string.task_save)
        text.addTextChangedListener(object : TextWatcher {

            // Runs after every edit, so clearing the field greys out and disables Save again.
            override fun afterTextChanged(s: Editable?) {
                if (s.toString().isEmpty()) {
                    btnSave.setTextColor(resources.getColor(R.color.text_black_9))
                    btnSave.isEnabled = false
                } else {
                    btnSave.setTextColor(resources.getColor(R.color.colorPrimary))
                    btnSave.isEnabled = true
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        btnSave.setOnClickListener {
            // Reads the field when Save is clicked, so the returned text is whatever is current at
            // that moment.
            val text = findViewById<EditText>(R.id.text).text.toString()
            setResult(2, Intent().putExtra("text", text))
            finish()
        }
    }

    private fun initToolBar(title: String) {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // Blanks the toolbar's own title so that only the activityTitle view shows the caption.
        toolbar.title = ""
        findViewById<TextView>(R.id.activityTitle).text = title
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                setResult(1)
                finish()
            }
        })
    }
}
