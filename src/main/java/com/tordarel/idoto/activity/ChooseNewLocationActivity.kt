/*
 * Lets the user pick a province, city and county from a local Room database and returns the choice
 * as one space-separated string. Three CityAdapter lists feed every tap into cityClick. It records
 * the name, refreshes the header text and currentChose, then loads the next level on a background
 * thread and hands the rows back on the UI thread. At startup the first row of each level is
 * chosen in turn. A preset from the launching intent, applied when that cascade ends, and the
 * first Baidu location fix, unless the preset was already applied, are matched by name and walked
 * down the same path through endAction callbacks.
 */
package com.tordarel.idoto.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.huma.room_for_asset.RoomAsset
import com.tordarel.idoto.R
import com.tordarel.idoto.modules.chooselocation.LocationDataBase
import com.orhanobut.logger.Logger

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class ChooseNewLocationActivity : AppCompatActivity() {

	/**
	 * Set only by initFinish after it applies the intent's preset; while false, a location fix may
	 * still overwrite the selection.
	 */
	private var inited = false
	/**
	 * Province, city and county names joined by single spaces; rows compare against it to decide
	 * their highlight, and backResult counts its parts.
	 */
	var currentChose: String = ""

	private var provinceChose = ""
	private var cityChose = ""
	private var countyChose = ""

	/**
	 * Adapter positions of the chosen row at each level, -1 when none; cityClick uses them to
	 * detect a re-tap and to rebind the row that loses its highlight.
	 */
	private var pIndex = -1
	private var ciIndex = -1
	private var coIndex = -1

	/**
	 * Opened through RoomAsset under the name cities.db on first use, which is the province query
	 * in onCreate, and closed in onDestroy.
	 */
	private val locationDataBase: LocationDataBase by lazy {
		RoomAsset.databaseBuilder(
				applicationContext,
				LocationDataBase::class.java, "cities.db"
		).build()
	}

	private val provinceAdapter = CityAdapter { city, index, endAction ->
		cityClick(city, index, endAction)
	}
	private val cityAdapter = CityAdapter { city, index, endAction ->
		cityClick(city, index, endAction)
	}

	/**
	 * Level 1 is province, 2 is city, anything else is county. Re-tapping the same index updates
	 * the name and runs endAction. It does not reset or reload the lower levels.
	 */
	private fun cityClick(city: MyCityWrapper, index: Int, endAction: (() -> Unit)?) {
		when (city.level) {
			1 -> {
				provinceChose = city.name
				if (pIndex != index) {
					// Must run before notifyItemChanged so the old row rebinds against the new
					// currentChose and drops its highlight; the tapped row is painted by its own
					// click listener.
					setCurrentChoseState()
					if (pIndex != -1) {
						provinceAdapter.notifyItemChanged(pIndex)
					}
					pIndex = index
					//清空
					clearCity()
					clearCounty()
					//给市赋值
					initCityData(city.id, endAction)
				} else {
					endAction?.invoke()
				}
			}
			2 -> {
				cityChose = city.name
				if (ciIndex != index) {
					setCurrentChoseState()
					if (ciIndex != -1) {
						cityAdapter.notifyItemChanged(ciIndex)
					}
					ciIndex = index
					//清空
					clearCounty()
					//给区赋值
					initCountyData(city.id, endAction)
				} else {
					endAction?.invoke()
				}
			}
			else -> {
				// Counties load nothing further, so endAction is not invoked on this branch; a
				// preset chain ends at its county step.
				countyChose = city.name
				if (coIndex != index) {
					setCurrentChoseState()
					if (coIndex != -1) {
						countyAdapter.notifyItemChanged(coIndex)
					}
					coIndex = index
				}
			}
		}
	}

	private val countyAdapter = CityAdapter { city, index, endAction ->
		cityClick(city, index, endAction)
	}

	val mLocationClient by lazy { LocationClient(this.applicationContext) }
	private val myListener = object : BDAbstractLocationListener() {
		override fun onReceiveLocation(location: BDLocation?) {
			// A null field prints as "null" in the joined string and then only matches a row with
			// that name.
			Logger.d("""lodcation data : ${location?.province}, ${location?.city}, ${location?.district}""")
			if (!inited) {
				val init = """${location?.province} ${location?.city} ${location?.district}"""
				initWithData(init)
			}

			// The client is stopped after the first callback, so only one fix is used.
			mLocationClient.stop()
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_choose_location)
		/**
		 * 百度定位
		 */
		//注册监听函数
		mLocationClient.registerLocationListener(myListener)

		val option = LocationClientOption()
		// Address fields are requested because the listener reads province, city and district.
		option.isNeedAddress = true

		mLocationClient.locOption = option
		//开始定位
		mLocationClient.start()

		initToolBar()

		//data
		findViewById<RecyclerView>(R.id.provinces).adapter = provinceAdapter
		findViewById<RecyclerView>(R.id.cities).adapter = cityAdapter
		findViewById<RecyclerView>(R.id.districts).adapter = countyAdapter
		findViewById<RecyclerView>(R.id.provinces).layoutManager = LinearLayoutManager(this)
		findViewById<RecyclerView>(R.id.cities).layoutManager = LinearLayoutManager(this)
		findViewById<RecyclerView>(R.id.districts).layoutManager = LinearLayoutManager(this)
		// Starts the cascade that selects the first row of each level.
		initProvinceData()

		//confirm
		findViewById<Button>(R.id.btn_confirm).setOnClickListener {
			backResult()
		}

	}

	override fun onDestroy() {
		mLocationClient.stop()
		locationDataBase.close()
		super.onDestroy()
	}

	private fun backResult() {
		// Needs at least two non-empty parts: "A B " splits into "A", "B" and "" and passes, while
		// "A  " leaves one non-empty part and shows the toast instead.
		if (currentChose.split(" ").count { it.isNotEmpty() } >= 2) {
			// The caller receives result code 2 with the joined names under the "location" extra.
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
			val list = provinceList.map { MyCityWrapper(it.id, it.name, 1) }

			uiThread {
				provinceAdapter.setData(list)

				if (list.isNotEmpty()) {
					// pIndex is still -1 here, so index 0 counts as a new choice and the city
					// query runs.
					cityClick(list[0], 0, null)
				}
			}
		}
	}

	/**
	 * Runs when a fetched city or county list is empty or the startup cascade selects its first
	 * county; it applies the preset location at most once.
	 */
	private fun initFinish() {
		if (inited) {
			return
		}
		val intent = getIntent()
		// Returns when the intent carries no location extra, leaving inited false so a location
		// fix can still apply.
		val location: String = intent.extras?.get("location") as String? ?: return
		if (location.isEmpty()) {
			return
		}
		initWithData(location)
		inited = true
	}

	private fun initWithData(alreadyChose: String) {
		val list = alreadyChose.split(" ")
		// Names are matched exactly against loaded rows; this local pIndex shadows the field,
		// which cityClick still compares against.
		val pIndex = provinceAdapter.dataList.indexOfFirst { it.name == list[0] }
		if (pIndex >= 0) {
			// Each nested callback runs once the next level's rows are in its adapter, either
			// after the background query or at once on a re-tap, so the lookup inside sees fresh
			// data. If the next level is empty, initFinish runs instead and the chain stops.
			cityClick(provinceAdapter.dataList[pIndex], pIndex) {
				// A full rebind repaints highlights, since no click listener ran to color the
				// matched row.
				provinceAdapter.notifyDataSetChanged()
				if (list.size > 1) {
					val ciIndex = cityAdapter.dataList.indexOfFirst { it.name == list[1] }
					if (ciIndex >= 0) {
						cityClick(cityAdapter.dataList[ciIndex], ciIndex) {
							cityAdapter.notifyDataSetChanged()
							if (list.size > 2) {
								val coIndex = countyAdapter.dataList.indexOfFirst { it.name == list[2] }
								if (coIndex >= 0) {
									cityClick(countyAdapter.dataList[coIndex], coIndex) {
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

	private fun initCityData(provinceId: Int, endAction: (() -> Unit)?) {
		Logger.d("query city data province id : $provinceId")
		doAsync {
			val cityList = locationDataBase.citiesDao().getCityList(provinceId)

			Logger.d("City list: $cityList")
			val list = cityList.map { MyCityWrapper(it.id, it.name, 2) }

			uiThread {
				cityAdapter.setData(list)

				// With endAction null, the startup cascade picks the first city, which loads its
				// counties in turn; an empty list ends the cascade through initFinish.
				if (list.isNotEmpty()) {
					if (endAction != null) {
						endAction()
					} else {
						cityClick(list[0], 0, null)
					}
				} else {
					initFinish()
				}
			}
		}
	}

	private fun initCountyData(cityId: Int, endAction: (() -> Unit)?) {
		Logger.d("query county data city id : $cityId")
		doAsync {
			val countyList = locationDataBase.citiesDao().getCountyList(cityId)

			Logger.d("County list: $countyList")
			val list = countyList.map { MyCityWrapper(it.id, it.name, 3) }

			uiThread {
				countyAdapter.setData(list)
				if (list.isNotEmpty()) {
					if (endAction != null) {
						endAction()
					} else {
						// Selecting the first county ends the startup cascade, so the preset is
						// applied next.
						cityClick(list[0], 0, null)
						initFinish()
					}
				} else {
					initFinish()
				}

			}
		}
	}

	private fun clearCity() {
		// Leaves cityAdapter's rows in place; initCityData replaces them once the new province's
		// cities arrive.
		cityChose = ""
		val city = findViewById<TextView>(R.id.city)
		city.text = cityChose
		ciIndex = -1
		setCurrentChoseState()
	}

	private fun clearCounty() {
		countyChose = ""
		val countyView = findViewById<TextView>(R.id.county)
		countyView.text = countyChose
		coIndex = -1
		// County rows are emptied because they belonged to the previous city.
		countyAdapter.setData(listOf())
		setCurrentChoseState()
	}

	private fun setCurrentChoseState() {
		// With province "A", city "B" and no county this gives "A B ", keeping the trailing space.
		currentChose = "${provinceChose} ${cityChose} ${countyChose}"
		findViewById<TextView>(R.id.province).text = provinceChose
		findViewById<TextView>(R.id.city).text = cityChose
		findViewById<TextView>(R.id.county).text = countyChose
	}

	private fun initToolBar() {
		findViewById<Toolbar>(R.id.toolbar).title = ""
		findViewById<TextView>(R.id.activityTitle).setText(R.string.district)
		setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
		findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }
	}

	/**
	 * Holds one level's rows; each tap calls cityChoseListener with the row, its bound position
	 * and an empty endAction.
	 */
	inner class CityAdapter(private val cityChoseListener: (MyCityWrapper, Int, (() -> Unit)?) -> Unit) :
			RecyclerView.Adapter<CityAdapter.ViewHolder>() {

		inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

		val dataList: MutableList<MyCityWrapper> = mutableListOf()

		override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
			val view = LayoutInflater.from(this@ChooseNewLocationActivity).inflate(R.layout.item_city, parent, false)
			return ViewHolder(view)
		}

		override fun getItemCount(): Int {
			return dataList.size
		}

		override fun onBindViewHolder(holder: ViewHolder, position: Int) {
			val city = dataList[position]
			val view = holder.itemView
			view.findViewById<TextView>(R.id.cityName).text = city.name
			// Compares the row's name with the chosen name at its own level in currentChose.
			if (currentChose.split(" ").getOrNull(city.level - 1) == city.name) {
				view.findViewById<TextView>(R.id.cityName).setTextColor(ContextCompat.getColor(applicationContext, R.color.colorPrimary))
				view.findViewById<ConstraintLayout>(R.id.container).setBackgroundResource(R.drawable.bg_line)
			} else {
				view.findViewById<TextView>(R.id.cityName).setTextColor(ContextCompat.getColor(applicationContext, R.color.text_black_8))
				view.findViewById<ConstraintLayout>(R.id.container).setBackgroundColor(Color.WHITE)
			}
			view.findViewById<ConstraintLayout>(R.id.container).setOnClickListener {
				// position is fixed at bind time; afterwards the row is painted highlighted
				// directly instead of waiting for a rebind.
				cityChoseListener(city, position) {
				}
				view.findViewById<TextView>(R.id.cityName).setTextColor(ContextCompat.getColor(applicationContext, R.color.colorPrimary))
				view.findViewById<ConstraintLayout>(R.id.container).setBackgroundResource(R.drawable.bg_line)
			}
		}

		/**
		 * dataList is what initWithData searches by name, so it must be replaced before any
		 * endAction runs.
		 */
		fun setData(data: List<MyCityWrapper>) {
			dataList.clear()
			dataList.addAll(data)
			notifyDataSetChanged()
		}
	}

	/**
	 * level is 1, 2 or 3 as set by the three loaders; cityClick branches on it, and the adapter
	 * uses level - 1 as the index into currentChose.
	 */
	inner class MyCityWrapper(val id: Int, val name: String, val level: Int)

}
