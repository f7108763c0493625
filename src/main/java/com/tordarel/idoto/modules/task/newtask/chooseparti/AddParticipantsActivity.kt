package com.tordarel.idoto.modules.task.newtask.chooseparti

import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import com.tordarel.idoto.R

class AddParticipantsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only inflates the layout; savedInstanceState is not read here.
        setContentView(R.layout.activity_add_participants)
    }
}
