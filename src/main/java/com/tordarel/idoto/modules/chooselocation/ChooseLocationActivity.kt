/*
 * Lets the user pick a province, city and county from a bundled database shown in three
 * RecyclerView lists, and returns the pick as one space-separated string. Loading cascades level
 * by level: choosing a province clears the lower levels and queries its cities on a background
 * thread, and a city choice does the same for counties. Without an end action each level
 * auto-selects its first row. A location passed in the launching intent, or the address from the
 * first Baidu location fix, is replayed through the same click path to preselect rows. The three
 * index fields and three chosen names are the state every step reads, and currentChose also drives
 * row highlighting.
 */
package com.tordarel.idoto.modules.chooselocation

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.huma.room_for_asset.RoomAsset
import com.tordarel.idoto.R
import com.orhanobut.logger.Logger

import kotlinx.android.synthetic.main.activity_choose_location.*
import kotlinx.android.synthetic.main.item_city.view.*

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class ChooseLocationActivity : AppCompatActivity() {

    /**
     * Set once the intent's location has been replayed; while false, a location fix may still
     * replay its own address.
     */
    private var inited = false


    /**
     * Holds "province city county" joined by single spaces. Before any selection it is empty,
     * which split(" ") turns into a single element.
     */
    var currentChose = ""

    private var provinceChose = ""
    private var cityChose = ""
    private var countyChose = ""

    /**
     * Position of the selected row in each adapter, or -1 for none. Used to ignore a repeat click
     * on the same row and to repaint the row that loses its selection.
     */
    private var pIndex = -1
    private var ciIndex = -1
    private var coIndex = -1

    /**
     * The level picks the branch of cityClick: 1 is a province, 2 a city, anything else a county.
     */
    inner class MyCityWrapper(val id: Int, val name: String, val level: Int)

    /**
     * Opened from the cities.db asset on first use, which is the background query in
     * initProvinceData.
     */
    internal val locationDataBase by lazy {
        RoomAsset.databaseBuilder(applicationContext, LocationDataBase::class.java, "cities.db").build()
    }

    /**
     * All three adapters call the same cityClick; the wrapper's level, not the adapter, decides
     * what happens.
     */
    val provinceAdapter = CityAdapter(this::cityClick)
    val cityAdapter = CityAdapter(this::cityClick)
    val countyAdapter = CityAdapter(this::cityClick)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_location)

        // Started before any list has loaded, so a fix may arrive while provinceAdapter is still
        // empty; initWithData then finds no match and selects nothing.
        mLocationClient.registerLocationListener(myListener)
        val option = LocationClientOption().apply {
            setIsNeedAddress(true)
        }
        mLocationClient.locOption = option
        mLocationClient.start()

        initToolBar()
        provinces.adapter = provinceAdapter
        cities.adapter = cityAdapter
        districts.adapter = countyAdapter
        provinces.layoutManager = LinearLayoutManager(this)
        cities.layoutManager = LinearLayoutManager(this)
        districts.layoutManager = LinearLayoutManager(this)

        initProvinceData()
        btn_confirm.setOnClickListener { backResult() }
    }

    override fun onDestroy() {
        mLocationClient.stop()
        locationDataBase.close()
        super.onDestroy()
    }

    private fun backResult() {
        // Result code 2 carries the string under "location"; with an empty currentChose the split
        // has one element and the toast is shown instead.
        if (currentChose.split(" ").size >= 2) {
            setResult(2, Intent().putExtra("location", currentChose))
            finish()
        } else {
            Toast.makeText(this, "请选择所在地区", Toast.LENGTH_SHORT).show()
        }
    }

    private fun initProvinceData() {
        Logger.d("query province data")
        doAsync {
            val provinceList = locationDataBase.citiesDao().provinceList
            Logger.d("Province list: $provinceList")

            val list = ArrayList<MyCityWrapper>(10).apply {
                provinceList.forEach {
                    add(MyCityWrapper(it.id, it.name, 1))
                }
            }

            uiThread {
                provinceAdapter.setData(list)
                if (list.isNotEmpty()) {
                    // Selecting the first province starts the whole default cascade down to its
                    // first county; with no provinces the intent replay runs at once.
                    cityClick(list[0], 0, null)
                } else {
                    initFinish()
                }
            }
        }
    }

    /**
     * Reached when a cascade bottoms out: an empty level, or counties auto-selected. The launching
     * intent must carry extras or the !! throws. An empty or absent "location" leaves inited
     * false, so later calls check again.
     */
    internal fun initFinish() {
        if (inited) return
        val alreadyChose = intent.extras!!.get("location") as String?
        alreadyChose?.let {
            if (it.isNullOrEmpty()) return
            initWithData(it)
            inited = true
        }
    }

    // Selects province, then city, then county in turn, each step waiting for the next level's data to load
    private fun initWithData(alreadyChose: String) {

        // Names must match list entries exactly; for "A B C", A is looked up among provinces, B
        // among the loaded cities, C among the loaded counties.
        val split = alreadyChose.split(" ")
        val index = provinceAdapter.getDataList().indexOfFirst { it.name == split[0] }
        if (index >= 0) {
            // If this province is already selected, cityClick returns early and the end action
            // never runs, so the city and county steps are skipped.
            cityClick(provinceAdapter.getDataList()[index], index) {
                provinceAdapter.notifyDataSetChanged()
                if (split.size > 1) {
                    val cityIndex = cityAdapter.getDataList().indexOfFirst { it.name == split[1] }
                    if (cityIndex >= 0) {
                        cityClick(cityAdapter.getDataList()[cityIndex], cityIndex) {
                            cityAdapter.notifyDataSetChanged()
                            if (split.size > 2) {
                                val countyIndex = countyAdapter.getDataList().indexOfFirst { it.name == split[2] }
                                if (countyIndex >= 0) {
                                    cityClick(countyAdapter.getDataList()[countyIndex], countyIndex) {
                                        countyAdapter.notifyDataSetChanged()
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * A null endAction means auto-select the first city; a non-null one replaces that step.
     */
    private fun initCityData(provinceId: Int, endAction: (() -> Unit)? = null) {
        Logger.d("query city data province id : $provinceId")
        doAsync {
            val cityList = locationDataBase.citiesDao().getCityList(provinceId)
            Logger.d("City list: $cityList")

            val list = ArrayList<MyCityWrapper>(10).apply {
                cityList.forEach {
                    add(MyCityWrapper(it.id, it.name, 2))
                }
            }

            uiThread {
                // Drops a stale result. If province id 5 is tapped and then id 9 before the first
                // query returns, the row at pIndex now has id 9, so the id 5 list is discarded.
                if (provinceAdapter.getDataList().getOrNull(pIndex)?.id != provinceId) return@uiThread
                cityAdapter.setData(list)
                if (list.isNotEmpty()) {
                    if (endAction != null) {
                        endAction()
                    } else {
                        cityClick(list[0], 0, null)
                    }
                } else {
                    // A province with no cities ends the cascade here.
                    initFinish()
                }
            }
        }
    }

    private fun initCountyData(cityId: Int, endAction: (() -> Unit)? = null) {
        Logger.d("query county data city id : $cityId")
        doAsync {
            val countyList = locationDataBase.citiesDao().getCountyList(cityId)
            Logger.d("County list: $countyList")

            val list = ArrayList<MyCityWrapper>(10).apply {
                countyList.forEach {
                    add(MyCityWrapper(it.id, it.name, 3))
                }
            }

            uiThread {
                // Same stale-result guard for counties, keyed on the selected city's id.
                if (cityAdapter.getDataList().getOrNull(ciIndex)?.id != cityId) return@uiThread
                countyAdapter.setData(list)
                if (list.isNotEmpty()) {
                    if (endAction != null) {
                        endAction()
                    } else {
                        // initFinish runs only on this default path; when an end action is
                        // supplied the replay is already in progress.
                        cityClick(list[0], 0, null)
                        initFinish()
                    }
                } else {
                    initFinish()
                }
            }
        }
    }

    /**
     * The city list itself is not emptied because initCityData replaces it.
     */
    private fun clearCity() {
        cityChose = ""
        city.text = cityChose
        ciIndex = -1
        setCurrentChoseState()
    }

    /**
     * Counties are emptied because they are reloaded only after a city is selected.
     */
    private fun clearCounty() {
        countyChose = ""
        county.text = countyChose
        coIndex = -1
        countyAdapter.setData(listOf())
        setCurrentChoseState()
    }

    /**
     * The name is stored before the same-row check, so a repeat click refreshes the name but
     * triggers no reload.
     */
    fun cityClick(wrapper: MyCityWrapper, pos: Int, endAction: (() -> Unit)? = null) {
        when (wrapper.level) {
            1 -> {
                provinceChose = wrapper.name
                if (pIndex == pos)
                    return
                // currentChose is updated before the old row is rebound, so that row's highlight
                // check sees the new selection.
                setCurrentChoseState()
                if (pIndex != -1) {
                    provinceAdapter.notifyItemChanged(pIndex)
                }
                pIndex = pos
                clearCity()
                clearCounty()
                initCityData(wrapper.id, endAction)
            }
            2 -> {
                cityChose = wrapper.name
                if (ciIndex == pos)
                    return
                setCurrentChoseState()
                if (ciIndex != -1) {
                    cityAdapter.notifyItemChanged(ciIndex)
                }
                ciIndex = pos
                clearCounty()
                initCountyData(wrapper.id, endAction)
            }
            else -> {
                // Counties are the last level, so nothing is loaded here.
                countyChose = wrapper.name
                if (coIndex == pos)
                    return
                setCurrentChoseState()
                if (coIndex != -1) {
                    countyAdapter.notifyItemChanged(coIndex)
                }
                coIndex = pos
            }
        }
    }

    private fun setCurrentChoseState() {
        // An unset level leaves an empty segment, for example "P C " when no county is chosen.
        currentChose = "$provinceChose $cityChose $countyChose"
        province.text = provinceChose
        city.text = cityChose
        county.text = countyChose
    }

    private fun initToolBar() {
        toolbar.title = ""
        activityTitle.setText(R.string.district)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { onBackPressed() }
    }

    inner class CityAdapter(val cityChoseListener: (wrapper: MyCityWrapper, pos: Int, endAction: (() -> Unit)?) -> Unit)
        : RecyclerView.Adapter<CityAdapter.ViewHolder>() {

        /**
         * getDataList returns this same list, so later setData calls change what callers see.
         */
        private val dataList = ArrayList<MyCityWrapper>()

        fun getDataList(): List<MyCityWrapper> {
            return dataList
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val inflate = LayoutInflater.from(this@ChooseLocationActivity).inflate(R.layout.item_city, parent, false)
            return ViewHolder(inflate)
        }

        override fun getItemCount(): Int {
            return dataList.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val wrapper = dataList[position]
            holder.itemView.cityName.text = wrapper.name
            // A substring test: any row whose name appears anywhere in currentChose, at any level,
            // is drawn as selected.
            if (currentChose.contains(wrapper.name)) {
                holder.itemView.cityName.setTextColor(ContextCompat.getColor(applicationContext, R.color.colorPrimary))
                holder.itemView.container.setBackgroundResource(R.drawable.bg_line)
            } else {
                holder.itemView.cityName.setTextColor(ContextCompat.getColor(applicationContext, R.color.text_black_8))
                holder.itemView.container.setBackgroundColor(0xFFFFFFFF.toInt())
            }
            holder.itemView.container.setOnClickListener {
                // Passing an empty end action makes the loader run it instead of auto-selecting
                // the first child, so after a manual tap the lower list is shown with nothing
                // selected.
                cityChoseListener(wrapper, position) {
                }
                // Paints the tapped row straight away rather than waiting for a rebind.
                holder.itemView.cityName.setTextColor(ContextCompat.getColor(applicationContext, R.color.colorPrimary))
                holder.itemView.container.setBackgroundResource(R.drawable.bg_line)
            }
        }

        fun setData(data: List<MyCityWrapper>) {
            // Replaces the contents in place and redraws the whole list.
            dataList.clear()
            dataList.addAll(data)
            notifyDataSetChanged()
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    }

    val mLocationClient: LocationClient by lazy {
        LocationClient(applicationContext)
    }

    private val myListener = object : BDAbstractLocationListener() {
        override fun onReceiveLocation(location: BDLocation?) {
            Logger.d("lodcation data : "+location?.province+", "+location?.city+", "+location?.district)

            if (!inited) {
                // A null location gives "null null null", which matches no province, so nothing is
                // selected.
                val currentLocation = "${location?.province} ${location?.city} ${location?.district}"
                initWithData(currentLocation)
            }

            // Stopping after the first callback means only one fix is ever used.
            mLocationClient.stop()
        }
    }
}
