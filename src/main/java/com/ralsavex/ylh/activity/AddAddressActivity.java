/*
 * Lets the user enter a new delivery address or change an existing one, then returns it to the
 * address list screen as an activity result. onCreate reads the "addressTag" extra into type. The
 * value "editAddressTag" fills the form from the intent's extras and later sends the save to
 * editAddress; any other tag starts an empty form and sends the save to addAddress.
 * commitSelectInfo checks the four fields in order. The chosen method then builds a sorted
 * parameter map from the logged-in user's token and uid plus the form, shows a progress dialog and
 * calls AddressManager. On success the activity sets RESULT_CODE_ADD_ADDRESS or
 * RESULT_CODE_EDIT_ADDRESS with the address fields as extras and finishes; on failure it toasts
 * the server message and stays open.
 */
package com.ralsavex.ylh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsavex.ylh.R;
import com.ralsavex.ylh.bean.Address;
import com.ralsavex.ylh.bean.User;
import com.ralsavex.ylh.callback.HttpCallback;
import com.ralsavex.ylh.constants.Constant;
import com.ralsavex.ylh.http.ResponseData;
import com.ralsavex.ylh.manager.AddressManager;
import com.ralsavex.ylh.manager.UserManager;
import com.ralsavex.ylh.tools.Tool;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.gson.Gson;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.style.cityjd.JDCityConfig;
import com.lljjcoder.style.cityjd.JDCityPicker;
import com.lljjcoder.style.citylist.Toast.ToastUtils;

import java.util.TreeMap;

public class AddAddressActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleTv;
    private ImageView backIv;
    private ImageView rightIv;
    private ImageView cityIv;
    private EditText nameEt;
    private EditText phoneEt;
    private EditText cityEt;
    private EditText streetEt;
    /**
     * Index of the edited row in the caller's list, sent back unchanged so the caller can update
     * that row; it stays -1 when adding.
     */
    private int position = -1;
    /**
     * Server id of the edited address, sent as the "id" parameter of the edit request; it stays -1
     * when adding, but an edit intent without "consigneeId" sets it to 0.
     */
    private int addressId = -1;
    private SwitchMaterial switchMaterial;
    private Button saveBtn;
    /**
     * Value of the "addressTag" extra; it is compared with "editAddressTag" both in onCreate and
     * at save time.
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ylh_add_address_layout);

        Intent intent = getIntent();
        type = intent.getStringExtra("addressTag");
        Log.e("TEST", "type = " + type);

        // initView must run before setListener and before the fields are filled below, since both
        // use the views it looks up.
        initView();
        setListener();
        // These defaults give an empty, non-default form; they are kept when adding, and when
        // reading the edit extras throws.
        String name = "";
        String phone = "";
        String city = "";
        String street = "";
        boolean is_default = false;

        if (type.equals("editAddressTag")) {
            try {
                // A missing string extra yields null here, which setText shows as an empty field.
                name = intent.getStringExtra("consignee");
                phone = intent.getStringExtra("consignee_phone");
                city = intent.getStringExtra("city");
                street = intent.getStringExtra("street");
                is_default = intent.getBooleanExtra("is_default", false);
                position = intent.getIntExtra("consigneePosition", -1);
                addressId = intent.getIntExtra("consigneeId", 0);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        nameEt.setText(name);
        phoneEt.setText(phone);
        cityEt.setText(city);
        streetEt.setText(street);
        // Replaces the false set in initView with the caller's default flag.
        switchMaterial.setChecked(is_default);
    }

    private void setListener() {
        saveBtn.setOnClickListener(this);
        // The switch gets this listener too, but onClick has no case for its id, so a click only
        // toggles it; its state is read when the request is built.
        switchMaterial.setOnClickListener(this);
        cityIv.setOnClickListener(this);
        backIv.setOnClickListener(this);
    }

    private void initView() {
        titleTv = findViewById(R.id.ylh_title_content);
        backIv = findViewById(R.id.ylh_title_left_iv);
        cityIv = findViewById(R.id.ylh_add_address_consignee_city_iv);
        rightIv = findViewById(R.id.ylh_title_right_iv);

        nameEt = findViewById(R.id.ylh_add_address_consignee_name_et);
        phoneEt = findViewById(R.id.ylh_add_address_consignee_phone_et);
        cityEt = findViewById(R.id.ylh_add_address_consignee_city_et);
        streetEt = findViewById(R.id.ylh_add_address_consignee_street_et);
        switchMaterial = findViewById(R.id.ylh_add_address_consignee_default_switch);
        saveBtn = findViewById(R.id.ylh_address_add_address);

        titleTv.setText(this.getText(R.string.ylh_add_address));
        rightIv.setVisibility(View.INVISIBLE);
        switchMaterial.setChecked(false);
    }

    /**
     * 使用startActivityForResult启动Activity后，返回结果调用此方法
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from screens opened here are only logged.
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("TEST", "AddAddressActivity requestCode = " + requestCode);
        Log.e("TEST", "AddAddressActivity resultCode = " + resultCode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ylh_title_left_iv:
                finish();
                break;
            case R.id.ylh_add_address_consignee_city_iv:
                showCityPicker();
                break;
            case R.id.ylh_address_add_address:
                commitSelectInfo();
                break;
        }
    }

    /**
     * Stops at the first empty or invalid field with a toast naming it, so no request is sent
     * until name, phone, area and street are all filled and the phone passes
     * Tool.isValidPhoneNumber; for example, an empty street after a valid phone shows the street
     * prompt and returns.
     */
    public void commitSelectInfo() {
        String name = nameEt.getText().toString();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showMomentToast(this, getApplicationContext(), "请输入姓名");
            return;
        }
        String phone = phoneEt.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showMomentToast(this, getApplicationContext(), "请输入手机号");
            return;
        }
        if (!Tool.isValidPhoneNumber(phone)) {
            ToastUtils.showMomentToast(this, getApplicationContext(), "请输入正确手机号");
            return;
        }
        String city = cityEt.getText().toString();
        if (TextUtils.isEmpty(city)) {
            ToastUtils.showMomentToast(this, getApplicationContext(), "请输入所在地区");
            return;
        }
        String street = streetEt.getText().toString();
        if (TextUtils.isEmpty(street)) {
            ToastUtils.showMomentToast(this, getApplicationContext(), "请输入详细地址");
            return;
        }
        if (type.equals("editAddressTag")) {
            editAddress(name, phone, city, street);
        } else {
            addAddress(name, phone, city, street);
        }
    }

    private void addAddress(String name, String phone, String city, String street) {
        User user = UserManager.getInstance().getUser();
        // Seconds since the epoch, truncated: 12345 ms becomes 12.
        long timestamp = System.currentTimeMillis() / 1000;
        String uid = user.getUid();
        // A TreeMap keeps the parameters in key order whenever they are iterated.
        TreeMap<String,String> treeMap = new TreeMap<>();
        treeMap.put("token", user.getToken());
        treeMap.put("time", String.valueOf(timestamp));
        treeMap.put("consignee", name);
        treeMap.put("consignee_phone", phone);
        treeMap.put("city", city);
        treeMap.put("street", street);
        treeMap.put("uid", uid);
        // The switch is sent as "1" when checked and "0" otherwise.
        treeMap.put("is_default", String.valueOf(switchMaterial.isChecked() ? 1 : 0));
        // The dialog is dismissed after the result intent is built, when parsing fails, or in
        // onFail.
        showDialog();
        AddressManager.getInstance().addAddress(getApplicationContext(), treeMap, new HttpCallback() {
            @Override
            public void onSuccess(ResponseData responseData) {
                Gson gson = new Gson();
                try {
                    Log.e("TEST", "responseData.getData().toString() => " + responseData.getData().toString());
                    // If parsing throws, the stack trace is printed, the dialog dismissed and the
                    // activity stays open.
                    Address address = gson.fromJson(responseData.getData().toString(), Address.class);
                    // The result is built from the record the server returned rather than from the
                    // form, so it carries the new id and update_time that AddressActivity puts
                    // into its list.
                    Intent intent = new Intent(AddAddressActivity.this, AddressActivity.class);
                    intent.putExtra("consignee", address.getConsignee());
                    intent.putExtra("consignee_phone", address.getConsignee_phone());
                    intent.putExtra("city", address.getCity());
                    intent.putExtra("street", address.getStreet());
                    intent.putExtra("is_default", address.getIs_default());
                    intent.putExtra("update_time", address.getUpdate_time());
                    intent.putExtra("consigneeId", address.getId());
                    dismissDialog();
                    // AddressActivity tells an add from an edit by this result code, not by its
                    // request code.
                    setResult(Constant.RESULT_CODE_ADD_ADDRESS, intent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissDialog();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                dismissDialog();
                // The callback may arrive on another thread, so the Toast is shown on the UI thread.
                runOnUiThread(() -> ToastUtils.showShortToast(getApplicationContext(), msg));
            }
        });
    }

    private void editAddress(String name, String phone, String city, String street) {
        User user = UserManager.getInstance().getUser();
        long timestamp = System.currentTimeMillis() / 1000;
        String uid = user.getUid();
        TreeMap<String,String> treeMap = new TreeMap<>();
        treeMap.put("token", user.getToken());
        treeMap.put("time", String.valueOf(timestamp));
        treeMap.put("consignee", name);
        treeMap.put("consignee_phone", phone);
        treeMap.put("city", city);
        treeMap.put("street", street);
        treeMap.put("uid", uid);
        // Identifies which stored address the server updates; it comes from the caller's
        // "consigneeId" extra.
        treeMap.put("id", String.valueOf(addressId));
        treeMap.put("is_default", String.valueOf(switchMaterial.isChecked() ? 1 : 0));
        showDialog();
        AddressManager.getInstance().editAddress(treeMap, new HttpCallback() {
            @Override
            public void onSuccess(ResponseData responseData) {
                // Only this branch finishes the activity; editAddress is called only when type is
                // "editAddressTag", so the branch is taken on every success.
                if (type.equals("editAddressTag")) {
                    //编辑地址返回
                    Intent intent = new Intent(AddAddressActivity.this, AddressActivity.class);
                    intent.putExtra("consignee", name);
                    intent.putExtra("consignee_phone", phone);
                    intent.putExtra("city", city);
                    intent.putExtra("street", street);
                    intent.putExtra("consigneeId", addressId);
                    intent.putExtra("consigneePosition", position);
                    // Sent as the int 1 or 0, which AddressActivity reads with getIntExtra to
                    // decide the user's preferred address.
                    intent.putExtra("is_default", switchMaterial.isChecked() ? 1 : 0);
                    dismissDialog();
                    intent.putExtra("consigneePosition", position);
                    setResult(Constant.RESULT_CODE_EDIT_ADDRESS, intent);
                    finish();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                dismissDialog();
                runOnUiThread(() -> ToastUtils.showShortToast(getApplicationContext(), msg));
            }
        });
    }

    /**
     * Opens a three-level province, city and district picker; the form changes only when a
     * selection is made.
     */
    public void showCityPicker() {
        JDCityPicker cityPicker = new JDCityPicker();
        cityPicker.init(this);

        JDCityConfig cityConfig = new JDCityConfig.Builder().build();
        cityConfig.setShowType(JDCityConfig.ShowType.PRO_CITY_DIS);
        cityPicker.setConfig(cityConfig);

        cityPicker.showCityPicker();

        // The listener is set after the picker is shown and is used when the user picks or
        // cancels.
        cityPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                super.onSelected(province, city, district);
                // Names are joined with no separator, so province "A", city "B" and district "C"
                // fill the field with "ABC".
                cityEt.setText(province.getName() + city.getName() + district.getName());
            }

            @Override
            public void onCancel() {
                // Cancelling leaves the area field as it was.
                super.onCancel();
            }
        });
    }
}
