/*
 * Collects a name, phone, email and other note and hands them back to the caller as an activity
 * result. Watchers on name and phone re-run checkBtnState, so OK stays enabled only while both
 * fields are non-empty; email and other may be blank. OK returns result code 2 with an
 * AddOuterOPInfo under "outer". The toolbar's back arrow returns code 1 with no data.
 */
package com.tordarel.idoto.modules.company.outerlist

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.Editable
import android.text.TextWatcher

import com.tordarel.idoto.R

import java.io.Serializable

import kotlinx.android.synthetic.main.activity_add_outer_op.*

class AddOuterOPActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_outer_op)
        initToolBar()
        name.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                checkBtnState()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        phone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                checkBtnState()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        // OK starts disabled because both fields begin empty and the watchers fire only when text
        // changes.
        btn_ok.isEnabled = false
        btn_ok.setOnClickListener {
            // A local is not in scope inside its own initializer, so each right side still reads
            // the matching view.
            val name = name.text.toString()
            val phone = phone.text.toString()
            val email = email.text.toString()
            val other = other.text.toString()
            val bean = AddOuterOPInfo(name, phone, email, other)
            setResult(2, Intent().putExtra("outer", bean))
            finish()
        }
    }

    private fun initToolBar() {
        toolbar.title = ""
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener {
            setResult(1)
            finish()
        }
    }

    // Serializable so it can travel in the result Intent as an extra.
    data class AddOuterOPInfo(val name: String, val phone: String, val email: String, val other: String) : Serializable

    fun checkBtnState() {
        // For example, name "A" with an empty phone gives false, so OK stays disabled.
        btn_ok.isEnabled = name.text.toString().isNotEmpty() && phone.text.toString().isNotEmpty()
    }
}
