/*
 * Drives a form screen for registering a company: an avatar chosen through a photo dialog, a name,
 * a nickname, a location, and detail and introduction fields that are hidden at start. Text
 * watchers, the city picker and the location SDK callback each update a boolean flag and then call
 * setBtnState, which enables the save button only when name, nickname and location are all filled.
 * The location has two sources that share the location string and the mlocation object: fixes from
 * the Baidu location client started in onCreate, and the user's choice in the city picker. A fix
 * only changes the shown location while no address is set, so it never overwrites a non-empty
 * pick.
 */
package com.tordarel.idoto.activity.mycompany;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citypickerview.CityPickerView;
import com.tordarel.idoto.R;
import com.tordarel.idoto.fragment.dialogfragment.MyPhotoDialogFragment;
import com.tordarel.idoto.info.CompInfo;
import com.tordarel.idoto.info.MLocation;
import com.tordarel.idoto.utiils.ImageUtil;

import java.util.ArrayList;

public class CreateCompanyActivity extends AppCompatActivity {

    private final static String TAG = "CreateCompanyActivity";

    private View rl_company_avatar;
    private ImageView iv_company_avatar;

    private EditText et_company_name;
    /**
     * Each flag is recomputed from its own input on every change. Only the name, nickname and
     * address flags gate the save button; the avatar and instruction flags are only written to the
     * log.
     */
    boolean name_setted;
    private EditText et_company_nick_name;
    boolean nickname_setted;

    private View rl_company_location;
    private TextView tv_company_location;
    /**
     * Text shown in tv_company_location, taken from mlocation.toString() after a fix or built from
     * picker names. Empty means no address has been chosen.
     */
    private String location = "";
    boolean address_setted;
    private EditText et_company_location_detail;
    private String address_detail = "";
    /**
     * Copy of location, made by checkLocation whenever location is non-empty. It keeps its old
     * value when location becomes empty.
     */
    private String full_location = "";

    private EditText et_company_instruction;
    boolean instruction_setted;
    private String company_instruction = "";

    private Button btn_save;

    private CompInfo companyInfo;

    /**
     * Guards showLoading against re-entry. It is cleared by dimissLoading on both the success and
     * the failure path of picture selection.
     */
    private boolean isLoading;
    private String avatarPath = "";
    boolean avatar_setted;

    private MyPhotoDialogFragment photoDialog;
    private LocationClient locationClient = null;
    /**
     * Latest province, city and district. Each fix replaces it, a picker selection edits it in
     * place, and showCityPicker reads it to preselect the wheels.
     */
    private MLocation mlocation = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_company);
        initToolBar();
        bindUI();

        Log.d(TAG, "onCreate:  INIT BD LBS");
        locationClient = new LocationClient(getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        // Asks for address details because the listener reads province, city and district from
        // each BDLocation, using bd09ll coordinates.
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        option.setCoorType("bd09ll");
        option.setScanSpan(0);//可选，设置发起定位请求的间隔，int类型，单位ms
        option.setOpenGps(true);//可选，设置是否使用gps，默认false
        option.setLocationNotify(true);//可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果，默认false
        option.setIgnoreKillProcess(false);//可选，默认true，定位SDK内部是一个service，并放到了独立进程。
        // 设置是否在stop的时候杀死这个进程，默认（建议）不杀死，即setIgnoreKillProcess(true)
        option.SetIgnoreCacheException(false);//可选，设置是否收集Crash信息，默认收集，即参数为false
        option.setWifiCacheTimeOut(5*60*1000);//可选
        //如果设置了该接口，首次启动定位时，会先判断当前WiFi是否超出有效期，若超出有效期，会先重新扫描WiFi，然后定位
        option.setEnableSimulateGps(false);//可选，设置是否需要过滤gps仿真结果，默认需要
        option.setIsNeedAddress(true);
        option.setIsNeedLocationDescribe(true);
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                String province = bdLocation.getProvince();
                String city = bdLocation.getCity();
                String district = bdLocation.getDistrict();

                mlocation = new MLocation(province, city, district);
                Log.d(TAG, "onReceiveLocation: "+mlocation + " code "+bdLocation.getAdCode());
                // Once a non-empty location is set, later fixes only refresh mlocation, which
                // seeds the picker, and leave the shown text and the flags alone.
                if(!address_setted){
                    locationUpdated();
                }
            }
        });
        locationClient.start();

    }

    @Override
    protected void onDestroy() {
        // Stops the client before the activity is torn down, so the listener no longer receives
        // fixes.
        locationClient.stop();
        super.onDestroy();
    }

    private void initToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(com.tordarel.idotoV2.R.id.toolbar);
        toolbar.setTitle("");
        TextView activityTitle = (TextView) findViewById(com.tordarel.idotoV2.R.id.activityTitle);
        activityTitle.setText(R.string.create_company);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    private void locationUpdated(){
        // Defers the UI update by 300 ms on a Handler tied to the calling thread's Looper.
        // mlocation is read when the runnable runs, so a newer fix that arrives within the delay
        // is the one that gets shown.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(tv_company_location!=null){
                    tv_company_location.setText(mlocation.toString());
                    // Setting location before checkLocation lets the flag and full_location follow
                    // the fix, and setBtnState then reflects it.
                    location = mlocation.toString();
                    checkLocation();
                    setBtnState();
                }
            }
        },300);
    }

    private void setBtnState() {
        // Example: name "A", nickname "B" and an empty location give true && true && false, so the
        // button stays disabled even if an avatar was picked.
        btn_save.setEnabled(name_setted && nickname_setted && address_setted);
        Log.d(TAG, "setBtnState: "+avatar_setted+name_setted+nickname_setted+address_setted+instruction_setted);
    }

    private void bindUI() {
        //company avatar
        rl_company_avatar = findViewById(R.id.rl_company_avatar);
        rl_company_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPhotoPopup();
            }
        });
        iv_company_avatar = (ImageView) findViewById(R.id.iv_company_avatar);
        //company name
        et_company_name = (EditText) findViewById(R.id.et_company_name);
        et_company_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String name = editable.toString();
                // Only emptiness is checked, so a name made only of spaces still counts as set.
                name_setted = !TextUtils.isEmpty(name);
                // Only a non-empty name is copied, so clearing the field leaves the last non-empty
                // name in companyInfo.
                if (name_setted && companyInfo != null) companyInfo.setMCompanyName(name);
                setBtnState();
            }
        });
        //nick name
        et_company_nick_name = (EditText) findViewById(R.id.et_company_nick_name);
        et_company_nick_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String nickName = editable.toString();
                nickname_setted = !TextUtils.isEmpty(nickName);
                setBtnState();
            }
        });
        //location
        rl_company_location = findViewById(R.id.rl_company_location);
        rl_company_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCityPicker();
            }
        });
        tv_company_location = (TextView) findViewById(R.id.tv_company_location);
        //详细地址 rl_detail_location
        et_company_location_detail = (EditText) findViewById(R.id.et_company_location_detail);
        et_company_location_detail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The detail text is only stored. checkLocation looks at location alone, so typing
                // here re-runs the checks without changing their result.
                address_detail = editable.toString();
                checkLocation();
                setBtnState();
            }
        });
        et_company_instruction = (EditText) findViewById(R.id.et_company_instruction);
        et_company_instruction.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                company_instruction = editable.toString();
                instruction_setted = !TextUtils.isEmpty(company_instruction);
                setBtnState();
            }
        });
        //隐藏详细地址和简介
        findViewById(R.id.rl_detail_location).setVisibility(View.INVISIBLE);
        findViewById(R.id.rl_company_instruction).setVisibility(View.GONE);
        //保存
        btn_save = (Button) findViewById(com.tordarel.idotoV2.R.id.btn_save);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createCompany();
            }
        });
    }

    private void createCompany() {
    }

    private void showLoading(String msg) {
        // A second call while a load is in progress returns at once, so nested compress callbacks
        // set the flag only once.
        if (isLoading) return;
        isLoading = true;
    }

    private void dimissLoading() {
        Log.d(TAG, "dimissLoading: ");
        isLoading = false;
    }

    private void showPhotoPopup() {
        photoDialog = new MyPhotoDialogFragment();
        photoDialog.setDim(0.5f);
        photoDialog.show(getSupportFragmentManager(), "photo");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ImageUtil.handleImgResult decides from requestCode and resultCode which callback fires.
        // onCompressing may come before either onPicSelected or onFail.
        ImageUtil.OnPicSelectedListener sListener = new ImageUtil.OnPicSelectedListener() {
            @Override
            public void onPicSelected(ArrayList<String> ori) {
                dimissLoading();
                // Only the first path is used, so the list must hold at least one entry.
                String selectedPic = ori.get(0);
                avatarPath = selectedPic;
                Glide.with(CreateCompanyActivity.this).load(selectedPic).apply(RequestOptions.centerCropTransform()).into(iv_company_avatar);
                avatar_setted = true;
                // Relies on photoDialog having been created by showPhotoPopup before the picker
                // result arrives.
                photoDialog.dismiss();
            }

            @Override
            public void onFail() {
                dimissLoading();
                Toast.makeText(CreateCompanyActivity.this, R.string.pic_select_fail, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCompressing() {
                showLoading(getString(R.string.pic_compressing));
            }

        };
        ImageUtil.handleImgResult(requestCode, resultCode, data, sListener);
    }

    private void showCityPicker() {
        // Preselects only when both province and city are known. The province name is cut to its
        // first two characters and the city name has the given character removed before it is
        // passed to the builder. Without them the default config is used.
        if (mlocation != null && mlocation.getProvince() != null && mlocation.getCity() != null) {
            CityConfig cityConfig = new CityConfig.Builder(this)
                    .province(mlocation.getProvince().substring(0, 2))
                    .city(mlocation.getCity().replace("市", ""))
                    .district(mlocation.getDistrict())
                    .build();
            CityPickerView.getInstance().setConfig(cityConfig);
        } else {
            CityConfig cityConfig = new CityConfig.Builder(this)
                    .build();
            CityPickerView.getInstance().setConfig(cityConfig);
        }
        CityPickerView.getInstance().setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                // Rebuilt from scratch so that a pick replaces any text that came from a location
                // fix.
                location = "";
                // 定位尚未返回时也要能记录所选城市
                if (mlocation == null) {
                    // A pick made before any fix arrives starts from an all-null MLocation. Parts
                    // the picker leaves null stay null, so a later showCityPicker may then fall
                    // back to the default config.
                    mlocation = new MLocation(null, null, null);
                }
                // Example: province P, city C and district null give "P C " with a trailing space.
                // Only the non-null parts overwrite fields in mlocation.
                if (province != null) {
                    location += province.getName() + " ";
                    mlocation.setProvince(province.getName());
                }
                if (city != null) {
                    location += city.getName() + " ";
                    mlocation.setCity(city.getName());
                }
                if (district != null) {
                    location += district.getName();
                    mlocation.setDistrict(district.getName());
                }
                tv_company_location.setText(location);
                // A non-empty pick sets address_setted, which also stops later fixes from changing
                // the shown text.
                checkLocation();
                setBtnState();
            }

            @Override
            public void onCancel() {
                // Cancelling leaves location as it was, so re-checking only re-confirms the
                // current flags and button state.
                super.onCancel();
                checkLocation();
                setBtnState();
            }
        });
        CityPickerView.getInstance().showCityPicker(this);
    }

    private void checkLocation() {
        // The check is on location only. full_location and address_detail play no part in the
        // decision.
        if (!TextUtils.isEmpty(location)) {
            full_location = location;
            address_setted = true;
        } else {
            address_setted = false;
        }
    }

    /**
     * Starts the screen from any Context with a plain explicit Intent that carries no extras.
     */
    public static void actionStart(Context context) {
        context.startActivity(new Intent(context, CreateCompanyActivity.class));
    }
}
