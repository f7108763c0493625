/*
 * Lets the user pick one of twelve star signs and returns it to the caller. initToolBar fills
 * starList, builds StarSignAdapter on that same list and attaches it to the recycler. This lets
 * the save button turn the adapter's selected index back into the sign text.
 */
package com.tordarel.idoto.activity.editinfo.view

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.view.animation.AnimationUtils

import com.tordarel.idoto.R

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_stars_sign.*

class StarSignsActivity : AppCompatActivity() {

    private val starList = ArrayList<String>()
    lateinit var adapter: StarSignAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stars_sign)
        initToolBar()
    }

    private fun initToolBar() {
        toolbar.title = ""
        activityTitle.text = getString(R.string.star_sign)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener {
            this.onBackPressed()
        }
        //保存
        btn_save.setTextColor(resources.getColor(R.color.colorPrimary))
        btn_save.isEnabled = true
        btn_save.setOnClickListener {
            val pos = adapter.getPos()
            // The adapter's index points into the same list it displays. If no row was tapped, the
            // first sign is returned as the default.
            val text = starList[pos]
            // The chosen text goes back under the key "text" with result code 2. The navigation
            // button only calls onBackPressed and sets no result here.
            setResult(2, Intent().putExtra("text", text))
            finish()
        }

        //十二星座
        starList.add("白羊座")
        starList.add("金牛座")
        starList.add("双子座")
        starList.add("巨蟹座")
        starList.add("狮子座")
        starList.add("处女座")
        starList.add("天秤座")
        starList.add("天蝎座")
        starList.add("射手座")
        starList.add("摩羯座")
        starList.add("水瓶座")
        starList.add("双鱼座")
        adapter = StarSignAdapter(this, starList)

        val layoutManager = LinearLayoutManager(this)
        // Rows animate in from the bottom when the recycler first lays them out.
        val controller = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_from_bottom)
        recycler.layoutAnimation = controller
        recycler.layoutManager = layoutManager
        recycler.adapter = adapter
    }

}
