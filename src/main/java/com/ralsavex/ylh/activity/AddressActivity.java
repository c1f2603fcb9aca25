/*
 * Shows the logged-in user's saved addresses in a RecyclerView and lets the user pick one, add,
 * edit, delete or make one the default. onCreate loads the list through AddressManager and only
 * then builds the adapter and its item callbacks, so every row action depends on that load
 * succeeding. Picking a row returns its index to the caller. Editing and adding open
 * AddAddressActivity, and onActivityResult merges its result into addressList. Deleting and
 * setting the default send requests and change the list, the adapter or the user only after the
 * server reports success.
 */
package com.ralsavex.ylh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsavex.ylh.R;
import com.ralsavex.ylh.adapter.AddressAdapter;
import com.ralsavex.ylh.bean.Address;
import com.ralsavex.ylh.bean.User;
import com.ralsavex.ylh.callback.HttpCallback;
import com.ralsavex.ylh.constants.Constant;
import com.ralsavex.ylh.http.ResponseData;
import com.ralsavex.ylh.manager.AddressManager;
import com.ralsavex.ylh.manager.LoginManager;
import com.ralsavex.ylh.manager.UserManager;
import com.ralsavex.ylh.tools.ToastUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

public class AddressActivity extends BaseActivity implements View.OnClickListener{

    private RecyclerView recyclerView;

    private TextView titleTv;
    private ImageView backIv;
    private ImageView settingIv;
    private Button addAddressBtn;
    private AddressAdapter addressAdapter;

    private List<Address> addressList = new ArrayList<>();
    /**
     * Row index of the default address, set when a set-default request succeeds.
     */
    private int defaultPos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ylh_address_layout);
        initView();
        setOnListener();
        // Without a login no request is made, the adapter stays null and the list stays empty, so
        // only the back and add buttons do anything.
        if (!LoginManager.getInstance().isLogined()){
            ToastUtils.makeToaseShort(getApplicationContext(),"请先登录");
            return;
        }
        // The load request carries the token, the uid and a timestamp in seconds.
        User user = UserManager.getInstance().getUser();
        long timestamp = System.currentTimeMillis() / 1000;
        String uid = user.getUid();
        TreeMap<String,String> treeMap = new TreeMap<>();
        treeMap.put("token", user.getToken());
        treeMap.put("uid", uid);
        treeMap.put("time", String.valueOf(timestamp));
        // The dialog is dismissed in both callbacks.
        showDialog();
        AddressManager.getInstance().initAddress(treeMap, new HttpCallback() {
            @Override
            public void onSuccess(ResponseData responseData) {
                dismissDialog();
                // The manager's addresses, empty for code 607; rows added or deleted here change
                // that same list.
                addressList = AddressManager.getInstance().getAddresses();

                // The adapter and its listeners are created on the UI thread, and only after a
                // successful load.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        addressAdapter = new AddressAdapter(AddressActivity.this,addressList);
                        recyclerView.setLayoutManager( new LinearLayoutManager(getApplicationContext()));
                        recyclerView.setAdapter(addressAdapter);
                        addressAdapter.setOnItemListener(new AddressAdapter.OnItemClickListener() {

                            @Override
                            public void setOnItemClickListener(int id, View view, int position) {
                                // Only the row index goes back, under "selectAddress", so the
                                // caller has to read the address at that index from the same list.
                                Intent intent = new Intent();
                                intent.putExtra("selectAddress", position);
                                setResult(Constant.RESULT_CODE_ADDRESS, intent);
                                finish();
                            }

                            @Override
                            public void setOnItemDelListener(int id, View view, int position) {
                                showDialog();
                                User user = UserManager.getInstance().getUser();
                                // The manager builds the new "addresses" value from the user's
                                // stored address string and the deleted id; the request sends that
                                // value together with the id.
                                String oldAddresses = user.getAddress();
                                String addressStr = AddressManager.getInstance().getDelAddress(oldAddresses, String.valueOf(id));
                                Log.e("TEST", "del address addressStr = " + addressStr);
                                TreeMap<String, String> treeMap = new TreeMap<String, String>();
                                long timestamp = System.currentTimeMillis()/1000;
                                treeMap.put("time",String.valueOf(timestamp));
                                treeMap.put("token",user.getToken());
                                treeMap.put("addressId",String.valueOf(id));
                                //修改地址集合
                                treeMap.put("addresses",addressStr);
                                AddressManager.getInstance().deleteAddress(treeMap,new HttpCallback(){
                                        @Override
                                    public void onSuccess(ResponseData responseData) {
                                            dismissDialog();
                                            // The Thread is used only as a Runnable: runOnUiThread
                                            // calls its run on the UI thread, and no new thread is
                                            // started.
                                            runOnUiThread(new Thread(){
                                                @Override
                                                public void run() {
                                                    super.run();

                                                    // The position is the one the row had when it was
                                                    // clicked, and the same index is removed from the
                                                    // manager's list just below.
                                                    addressAdapter.notifyItemRemoved(position);

                                                    //更新集合地址
                                                    AddressManager.getInstance().getAddresses().remove(position);

                                                    // Rebinds every remaining row after the removal,
                                                    // then notifyDataSetChanged redraws the whole list
                                                    // as well.
                                                    addressAdapter.notifyItemRangeChanged(0,addressAdapter.getItemCount());
                                                    addressAdapter.notifyDataSetChanged();
                                                }
                                            });
                                    }

                                    @Override
                                    public void onFail(int code, String msg) {
                                        dismissDialog();
                                            // The row stays in the list when the server rejects
                                            // the delete.
                                            runOnUiThread(() -> ToastUtils.makeToaseShort(getApplicationContext(),msg));
                                    }
                                });
                            }

                            @Override
                            public void setOnItemEditListener(int id,String name,String phone,
                                                              String city,String street,boolean is_default,int position) {
                                // Opens the form filled in; "editAddressTag" makes
                                // AddAddressActivity send an edit request and return
                                // RESULT_CODE_EDIT_ADDRESS with this position.
                                Intent intent = new Intent(AddressActivity.this,AddAddressActivity.class);
                                intent.putExtra("consigneeId", id);
                                intent.putExtra("consignee", name);
                                intent.putExtra("consignee_phone", phone);
                                intent.putExtra("city", city);
                                intent.putExtra("street", street);
                                intent.putExtra("is_default", is_default);
                                intent.putExtra("consigneePosition", position);
                                intent.putExtra("addressTag","editAddressTag");
                                // The request code 10115 is not checked; onActivityResult tells an
                                // edit from an add by the result code.
                                startActivityForResult(intent,10115);
                            }

                            @Override
                            public void setOnItemSetDefaultListener(int id, View view,int position) {
                                // This only arms the save icon; nothing is sent until the icon is
                                // tapped.
                                updateDefaultAddressStat(id,position);
                            }
                        });
                    }
                });
            }

            @Override
            public void onFail(int code, String msg) {
                dismissDialog();
                runOnUiThread(() -> ToastUtils.makeToaseShort(getApplicationContext(),msg));
            }
        });
    }

    /**
     * Shows the save icon in the title bar and gives it a click listener bound to this id and
     * position, replacing any listener from an earlier row, so the last row chosen is the one
     * saved. Tapping the icon sends setDefaultAddress with the token, a timestamp in seconds and
     * the address id.
     */
    private void updateDefaultAddressStat(int id,int position) {
        settingIv.setVisibility(View.VISIBLE);
        settingIv.setImageResource(R.mipmap.ylh_save_ic);
        settingIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TreeMap<String, String> params = new TreeMap<>();
                User user = UserManager.getInstance().getUser();
                params.put("token", user.getToken());
                long timestamp = System.currentTimeMillis() / 1000;
                params.put("time", String.valueOf(timestamp));
                params.put("addressId", String.valueOf(id));

                AddressManager.getInstance().setDefaultAddress(params, new HttpCallback() {
                    @Override
                    public void onSuccess(ResponseData responseData) {
                        // On success the icon is hidden again and the user's preferred address
                        // becomes this id, so another change needs a new row choice.
                        runOnUiThread(new Thread(){
                            @Override
                            public void run() {
                                super.run();
                                defaultPos = position;
                                settingIv.setVisibility(View.INVISIBLE);
                                ToastUtils.makeToaseShort(getApplicationContext(),"修改成功");
                                user.setPreferredAddress(id);
                            }
                        });
                    }

                    // On failure the icon stays visible, so the same choice can be saved again.
                    @Override
                    public void onFail(int code, String msg) {
                        // The callback may arrive on another thread, so the Toast is shown on the
                        // UI thread.
                        runOnUiThread(() -> ToastUtils.makeToaseShort(getApplicationContext(),msg));
                    }
                });
            }
        });

    }

    /**
     * Activity被复用时，实现此方法
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e("TEST", "onNewIntent");
    }

    /**
     * 使用startActivityForResult启动Activity后，返回结果调用此方法
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Add and edit results both arrive here and are told apart by resultCode.
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("TEST", "AddressActivity requestCode = " + requestCode);
        Log.e("TEST", "AddressActivity resultCode = " + resultCode);
        // A null intent arrives when the form finishes without setResult, for example through its
        // back icon; nothing changes then.
        if (data == null){
            return;
        }

        String name = data.getStringExtra("consignee");
        String phone = data.getStringExtra("consignee_phone");
        String city = data.getStringExtra("city");
        String street = data.getStringExtra("street");
        // The edit result carries no "update_time", so after an edit this is null and null is
        // stored in the row.
        Date updateTime = (Date) data.getExtras().get("update_time");
        // A missing "is_default" reads as 0.
        int is_default = data.getIntExtra("is_default", 0);
        int consigneeId = data.getIntExtra("consigneeId", -1);

        if (resultCode == Constant.RESULT_CODE_ADD_ADDRESS) {
            //添加地址返回
            Address address = new Address();
            address.setId(consigneeId);
            address.setUpdate_time(updateTime);
            address.setCity(city);
            address.setConsignee(name);
            address.setConsignee_phone(phone);
            address.setStreet(street);
            addressList.add(0, address);
        } else if (resultCode == Constant.RESULT_CODE_EDIT_ADDRESS) {
            //编辑地址返回
            int position = data.getIntExtra("consigneePosition", 0);
            Address address = addressList.get(position);
            address.setCity(city);
            address.setId(consigneeId);
            address.setUpdate_time(updateTime);
            address.setConsignee(name);
            address.setConsignee_phone(phone);
            address.setStreet(street);
        }
        // Only a 1 makes this address the user's preferred one; 0 leaves the current preference as
        // it is.
        if (is_default==1){
            UserManager.getInstance().getUser().setPreferredAddress(consigneeId);
        }
        // A new address goes first, as the loaded list has the newest first. The adapter is null
        // when the load did not succeed.
        if (addressAdapter != null) {
            addressAdapter.notifyDataSetChanged();
        }
    }

    private void initView() {
        recyclerView = findViewById(R.id.ylh_address_recycler);

        titleTv = findViewById(R.id.ylh_title_content);
        backIv = findViewById(R.id.ylh_title_left_iv);
        settingIv = findViewById(R.id.ylh_title_right_iv);
        addAddressBtn = findViewById(R.id.ylh_address_add_address);

        titleTv.setText(this.getText(R.string.ylh_my_address));
        settingIv.setVisibility(View.INVISIBLE);
    }

    private void setOnListener() {
        // The title gets this listener, but onClick has no case for its id, so tapping it does
        // nothing.
        titleTv.setOnClickListener(this);
        addAddressBtn.setOnClickListener(this);
        backIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ylh_title_left_iv:
                finish();
                break;
            case R.id.ylh_address_add_address:
                // Caps the list at ten entries: with 10 addresses the toast is shown and no form
                // opens, with 9 the form opens.
                if (addressList.size() >= 10){
                    ToastUtils.makeToaseShort(getApplicationContext(),"最多十条地址,当前地址已满,请删除一些后再添加");
                    return;
                }
                Intent intent = new Intent(this, AddAddressActivity.class);
                intent.putExtra("addressTag", "addAddressTag");
                startActivityForResult(intent, Constant.REQUEST_CODE_ADD_ADDRESS);
                break;
        }
    }
}
