/*
 * Lets the user pick one of five fixed host and port pairs from a collapsible radio-button panel,
 * shows the pick, and saves it to the "Server" shared preferences. onCreate inflates the panel
 * once and keeps it detached; expand() adds it to the layout, closeView() removes it again, and
 * `expanded` records which state holds. initValues restores the saved pick by matching it against
 * serverList, so it needs `radios` built first. On confirm, the index of the checked radio is used
 * to look up serverList, so the radio order and the list order must stay aligned.
 */
package com.tordarel.idoto.modules.serverchoose

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.support.constraint.ConstraintLayout
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import com.tordarel.idoto.R
import com.tordarel.idoto.application.MFKJApplication

class ChooseServerActivity : AppCompatActivity()
{
    /**
     * Both the header click and the delayed close after confirm branch on this flag, so it must
     * change in step with adding and removing the panel.
     */
    var expanded = false

    private lateinit var expandView: View
    /**
     * Shared by confirm and storeInfo; it stays at its last value when no radio is checked, so the
     * first entry is used if nothing was ever checked.
     */
    private var serverCheesedIndex: Int = 0
    private lateinit var radios: MutableList<RadioButton>

    /**
     * Entry i belongs to radios[i]; reordering one without the other saves the wrong server.
     */
    private val serverList = mutableListOf(
        "server.example" to 10001, "192.168.50.3" to 10001,
        "192.168.50.12" to 10001, "192.168.50.10" to 10001,
        "203.0.113.10" to 10001)
    /**
     * Makes the buttons exclusive by hand: the clicked view's id is compared with each button, so
     * only that one ends up checked.
     */
    private val radioListener = View.OnClickListener {
        radios.forEach {button ->
            button.isChecked = it.id == button.id
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_server)

        // attachToRoot is false, so the panel stays out of the layout until expand() adds it with
        // its own params.
        expandView = LayoutInflater.from(this).inflate(R.layout.layout_expand, findViewById<LinearLayout>(R.id.layout), false)
        expandView.findViewById<RadioButton>(R.id.radio1).setOnClickListener(radioListener)
        expandView.findViewById<RadioButton>(R.id.radio2).setOnClickListener(radioListener)
        expandView.findViewById<RadioButton>(R.id.radio3).setOnClickListener(radioListener)
        expandView.findViewById<RadioButton>(R.id.radio4).setOnClickListener(radioListener)
        expandView.findViewById<RadioButton>(R.id.radio5).setOnClickListener(radioListener)

        radios = mutableListOf<RadioButton>(
            expandView.findViewById(R.id.radio1) as RadioButton,
            expandView.findViewById(R.id.radio2) as RadioButton,
            expandView.findViewById(R.id.radio3) as RadioButton,
            expandView.findViewById(R.id.radio4) as RadioButton,
            expandView.findViewById(R.id.radio5) as RadioButton
        )

        // Must follow the assignment of radios, since initValues checks and unchecks buttons by
        // index.
        initValues()
        expandView.findViewById<Button>(R.id.btnConfirm).setOnClickListener {
            // The first checked button wins; with none checked the previous index is kept.
            for (i in radios.indices)
            {
                if (radios[i].isChecked)
                {
                    serverCheesedIndex = i
                    break
                }
            }
            val hostServer = serverList[serverCheesedIndex]

            val choose = findViewById<TextView>(R.id.serverChoosed)
            choose.text = "${hostServer.first}:${hostServer.second}"

            val handler = Handler()
            // The 300 ms delay lets the new label show before the panel closes; `expanded` is
            // checked again when it fires, so a panel already collapsed by hand is not removed
            // twice.
            handler.postDelayed({ if (expanded) closeView() }, 300)
            // Runs after serverCheesedIndex is updated above, because storeInfo reads it.
            storeInfo()
        }
        findViewById<ConstraintLayout>(R.id.clickToExpand).setOnClickListener{
            if (expanded)
                closeView()
            else
                expand()
        }


        findViewById<Button>(R.id.btnExit).setOnClickListener {
            (application as MFKJApplication).exit()
        }
    }

    private fun storeInfo()
    {
        val setting = getSharedPreferences("Server", Context.MODE_PRIVATE)
        val hostServer = serverList[serverCheesedIndex]
        // Two separate edits, each applied asynchronously. For example, 10001 is stored as port
        // and 10003 as port_image.
        setting.edit().putString("server", hostServer.first).putInt("port", hostServer.second).apply()
        // image port is the server port plus two
        setting.edit().putString("server_image", hostServer.first).putInt("port_image", hostServer.second+2).apply()
    }

    @SuppressLint("SetTextI18n")
    private fun initValues()
    {
        val setting = getSharedPreferences("Server", Context.MODE_PRIVATE)
        // The defaults "" and 0 mean nothing was saved; in that case no radio or label is touched.
        val serverName = setting.getString("server", "")
        val serverPort = setting.getInt("port", 0)
        if (serverName != "" && serverPort != 0)
        {
            for (i in serverList.indices)
            {
                val hostServer = serverList[i]
                // A match needs both host and port. Earlier entries are unchecked before the
                // return, and later ones keep their state. If nothing matches, every radio is
                // unchecked and the label is left as it is.
                if (hostServer.first == serverName && hostServer.second == serverPort)
                {
                    radios[i].isChecked = true
                    val choose = findViewById<TextView>(R.id.serverChoosed)
                    choose.text = "${hostServer.first}:${hostServer.second}"
                    return
                }
                else
                {
                    radios[i].isChecked = false
                }
            }
        }
    }

    fun closeView()
    {
        // The view is removed by position, not by reference; expand appends the panel, and this
        // expects it at index 1.
        findViewById<LinearLayout>(R.id.layout).removeViewAt(1)
        expanded = false
    }

    private fun expand()
    {
        // The panel fills the layout's width and is only as tall as its content.
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        findViewById<LinearLayout>(R.id.layout).addView(expandView, params)
        expanded = true
    }

}
