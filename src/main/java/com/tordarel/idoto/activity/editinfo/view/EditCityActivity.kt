/*
 * Lets the user pick a province, city and district from a wheel picker and returns the chosen text
 * to the caller. onCreate reads the title and hint extras, sets up the toolbar and then opens the
 * picker. Each picker callback rebuilds location, then checkLocation and setBtnState decide
 * whether saving is allowed. Saving returns result code 2 with the field's text under "text"; the
 * toolbar's back arrow returns code 1 with no data.
 */
package com.tordarel.idoto.activity.editinfo.view

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils

import com.lljjcoder.Interface.OnCityItemClickListener
import com.lljjcoder.bean.CityBean
import com.lljjcoder.bean.DistrictBean
import com.lljjcoder.bean.ProvinceBean
import com.lljjcoder.citywheel.CityConfig
import com.lljjcoder.style.citypickerview.CityPickerView
import com.tordarel.idoto.R
import com.tordarel.idoto.info.MLocation
import com.tordarel.idoto.log.LogEx
import kotlinx.android.synthetic.main.activity_edit_city.*

class EditCityActivity : AppCompatActivity() {

    // Set by checkLocation from whether location is non-empty, and read by setBtnState to enable
    // or disable the save button.
    internal var address_setted: Boolean = false
    private var mlocation: MLocation? = null
    // Space-joined picker selection, rebuilt from scratch on each onSelected; it keeps its
    // previous value when the picker is cancelled.
    private var location: String = ""
    private var full_location: String = ""
    var LOG_TAG = "EditCityActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_city)

        // Both extras must be present as strings; a missing bundle or value makes this access or
        // cast throw, and the screen never opens.
        val title = intent.extras.get("title") as String
        val hint = intent.extras.get("hint") as String

        //初始化标题栏
        initToolBar(title)

        text.hint = hint

        btn_save.setTextColor(resources.getColor(R.color.colorPrimary))
        // The button starts enabled; only the picker callbacks below can turn it off, through
        // setBtnState.
        btn_save.isEnabled = true
        btn_save.setOnClickListener() {
            var text = text.text.toString()
            // Returns whatever the field shows, which onSelected fills with the joined selection.
            setResult(2, Intent().putExtra("text", text))
            finish()
        }

        showCityPicker()//显示地址选择列表

    }

    /**
     * 初始化标题栏
     * @param title Activity的标题信息
     */
    private fun initToolBar(title: String) {
        toolbar.title = ""
        activityTitle.text = title
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener {
            setResult(1)
            finish()
        }
    }

    /**
     * 显示地址选择列表
     */
    private fun showCityPicker() {

        //城市选择开始#####
        if (mlocation != null) {
            // Preselects the stored location. The province keeps only its first two characters, so
            // a non-null name shorter than two throws, and every 市 is removed from the city name.
            CityPickerView.getInstance().setConfig(CityConfig.Builder(this)
                    .province(mlocation?.province?.substring(0, 2))
                    .city(mlocation?.city?.replace("市", ""))
                    .district(mlocation?.district)
                    .build())
        } else {
            CityPickerView.getInstance().setConfig(CityConfig.Builder(this)
                    .build())
        }
        CityPickerView.getInstance().setOnCityItemClickListener(object : OnCityItemClickListener() {

            override fun onSelected(province: ProvinceBean?,
                                    city: CityBean?,
                                    district: DistrictBean?) {

                // Reset first so that each selection replaces the previous one; for example, A, B
                // and C give "A B C", while a null district leaves "A B " with a trailing space.
                location = ""
                if (province != null) {
                    location += province.getName() + " "
                    mlocation?.province = province.getName()
                }

                if (city != null) {
                    location += city.getName() + " "
                    mlocation?.city = city.getName()
                }

                if (district != null) {
                    location += district.getName()
                    mlocation?.district = district.getName()
                }
                text.text = location

                // checkLocation must run before setBtnState, because the button state reads the
                // flag that checkLocation sets.
                checkLocation()
                setBtnState()

            }

            override fun onCancel() {
                super.onCancel()
                // A cancel keeps the last location, so saving is only disabled if nothing was ever
                // selected.
                checkLocation()
                setBtnState()
            }
        })
        CityPickerView.getInstance().showCityPicker(this)//显示选择列表
    }

    /**
     * 检查地区是否设置
     */
    private fun checkLocation() {
        if (!TextUtils.isEmpty(location)) {
            full_location = location
            address_setted = true
        } else {
            address_setted = false
        }
    }

    /**
     * 检测确定按钮是否可用
     */
    private fun setBtnState() {
        btn_save.isEnabled = address_setted
        LogEx.e(LOG_TAG, "setBtnState:  address_setted ")
    }

}
