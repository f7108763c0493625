// Stand-in for citypickerview's CityPickerView (liji.library.dev:citypickerview, not served here):
// a dialog of three wheels (province, city, district) over the data in the asset
// china_city_data.json, read by init:
//   [{"name": "浙江省", "cityList": [{"name": "杭州市", "cityList": [{"name": "西湖区"}, ...]}, ...]}, ...]
package com.lljjcoder.style.citypickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CityPickerView {
    private static final String TAG = "CityPickerView";
    private static final String DATA_ASSET = "china_city_data.json";
    private static CityPickerView instance;

    private final List<ProvinceBean> provinces = new ArrayList<>();
    private boolean loaded;
    private CityConfig config;
    private OnCityItemClickListener listener;

    public static synchronized CityPickerView getInstance() {
        if (instance == null) {
            instance = new CityPickerView();
        }
        return instance;
    }

    /** Reads the city data from the assets. */
    public void init(Context context) {
        provinces.clear();
        try (InputStream in = context.getAssets().open(DATA_ASSET)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            JSONArray array = new JSONArray(out.toString("UTF-8"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject p = array.getJSONObject(i);
                ProvinceBean province = new ProvinceBean(p.getString("name"));
                JSONArray cities = p.optJSONArray("cityList");
                for (int j = 0; cities != null && j < cities.length(); j++) {
                    JSONObject c = cities.getJSONObject(j);
                    CityBean city = new CityBean(c.getString("name"));
                    JSONArray districts = c.optJSONArray("cityList");
                    for (int k = 0; districts != null && k < districts.length(); k++) {
                        city.getCityList().add(new DistrictBean(districts.getJSONObject(k).getString("name")));
                    }
                    province.getCityList().add(city);
                }
                provinces.add(province);
            }
        } catch (IOException | JSONException e) {
            Log.e(TAG, "cannot read " + DATA_ASSET, e);
        }
        loaded = true;
    }

    public void setConfig(CityConfig config) {
        this.config = config;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    /** Shows the wheels on the configured names; OK reports the choice, cancel reports onCancel. */
    public void showCityPicker(Context context) {
        if (!loaded) {
            init(context.getApplicationContext());
        }
        final NumberPicker provinceWheel = new NumberPicker(context);
        final NumberPicker cityWheel = new NumberPicker(context);
        final NumberPicker districtWheel = new NumberPicker(context);
        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        for (NumberPicker wheel : new NumberPicker[]{provinceWheel, cityWheel, districtWheel}) {
            wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            wheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }

        String[] provinceNames = new String[provinces.size()];
        for (int i = 0; i < provinceNames.length; i++) {
            provinceNames[i] = provinces.get(i).getName();
        }
        fill(provinceWheel, provinceNames,
                indexOf(provinceNames, config == null ? null : config.getDefaultProvinceName()));
        fillCities(provinceWheel, cityWheel, config == null ? null : config.getDefaultCityName());
        fillDistricts(provinceWheel, cityWheel, districtWheel, config == null ? null : config.getDefaultDistrict());

        provinceWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillCities(provinceWheel, cityWheel, null);
                fillDistricts(provinceWheel, cityWheel, districtWheel, null);
            }
        });
        cityWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillDistricts(provinceWheel, cityWheel, districtWheel, null);
            }
        });

        final OnCityItemClickListener callback = listener;
        new AlertDialog.Builder(context)
                .setView(wheels)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (callback == null) {
                        return;
                    }
                    ProvinceBean province = provinces.isEmpty() ? null : provinces.get(provinceWheel.getValue());
                    CityBean city = province == null || province.getCityList().isEmpty()
                            ? null : province.getCityList().get(cityWheel.getValue());
                    DistrictBean district = city == null || city.getCityList().isEmpty()
                            ? null : city.getCityList().get(districtWheel.getValue());
                    callback.onSelected(province, city, district);
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.cancel())
                .setOnCancelListener(dialog -> {
                    if (callback != null) {
                        callback.onCancel();
                    }
                })
                .show();
    }

    private void fillCities(NumberPicker provinceWheel, NumberPicker cityWheel, String preset) {
        List<CityBean> cities = provinces.isEmpty()
                ? new ArrayList<CityBean>() : provinces.get(provinceWheel.getValue()).getCityList();
        String[] names = new String[cities.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = cities.get(i).getName();
        }
        fill(cityWheel, names, indexOf(names, preset));
    }

    private void fillDistricts(NumberPicker provinceWheel, NumberPicker cityWheel, NumberPicker districtWheel, String preset) {
        List<DistrictBean> districts = new ArrayList<>();
        if (!provinces.isEmpty()) {
            List<CityBean> cities = provinces.get(provinceWheel.getValue()).getCityList();
            if (!cities.isEmpty()) {
                districts = cities.get(cityWheel.getValue()).getCityList();
            }
        }
        String[] names = new String[districts.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = districts.get(i).getName();
        }
        fill(districtWheel, names, indexOf(names, preset));
    }

    /** Index of the first name starting with the preset, or 0. */
    private static int indexOf(String[] names, String preset) {
        if (preset == null || preset.isEmpty()) {
            return 0;
        }
        for (int i = 0; i < names.length; i++) {
            if (names[i].startsWith(preset)) {
                return i;
            }
        }
        return 0;
    }

    private static void fill(NumberPicker wheel, String[] names, int value) {
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(0, names.length - 1));
        wheel.setDisplayedValues(names.length == 0 ? new String[]{""} : names);
        wheel.setValue(value);
        wheel.setWrapSelectorWheel(false);
    }
}
