/*
 * Shows the user settings menu and sends each entry to its own screen. initData hides the
 * bind-phone card once the cached user has a phone number. The rename and bind-phone entries both
 * open EditUserInfoActivity and differ only in the "editUserInfoTag" extra. The invitation entry
 * is handed to InvitationManger.
 */
package com.ralsavex.ylh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.ralsavex.ylh.R;
import com.ralsavex.ylh.manager.InvitationManger;
import com.ralsavex.ylh.manager.UserManager;

/**
 * 用户修改
 */
public class EditUserActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backIv, settingIv;
    private TextView titleTv;
    /**
     * This is the runtime class name, used as the log tag in initData.
     */
    private final String TAG = EditUserActivity.this.getClass().getName();
    private CardView bandPhoneCv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ylh_user_setting_layout);
        initView();
        initData();
    }

    private void initData() {
        String phone = UserManager.getInstance().getUser().getPhoneNo();
        Log.e(TAG, "initData phoneNo = " + phone);
        // A non-empty phone number counts as already bound, so the card that offers binding is
        // removed. Null or empty keeps it visible.
        if (!TextUtils.isEmpty(phone)) {
            bandPhoneCv.setVisibility(View.GONE);
        }
    }

    private void initView() {
        backIv = findViewById(R.id.ylh_title_left_iv);
        settingIv = findViewById(R.id.ylh_title_right_iv);
        titleTv = findViewById(R.id.ylh_title_content);
        bandPhoneCv = findViewById(R.id.ylh_user_setting_edit_phone_cardView);
        // The right title icon is hidden but still takes up space, which keeps the title layout
        // unchanged.
        settingIv.setVisibility(View.INVISIBLE);

        backIv.setOnClickListener(this);
        titleTv.setText(getText(R.string.ylh_edit_user_info));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the back icon is registered with this listener. The menu entries use the public
        // handlers below, which take a View, the signature of layout-declared clicks.
        if (id == R.id.ylh_title_left_iv) {
            finish();
        }
    }


    /**
     * 绑定邀请码
     */
    public void bindInvitationCode(View view) {
        // InvitationManger opens the bind screen. That screen decides from the cached user whether
        // to offer binding or show the existing code.
        InvitationManger.getInstance().showBindInvivationActivity(EditUserActivity.this);
    }


    /**
     * 修改地址
     */
    public void editAddress(View view) {
        startActivity(new Intent(this, AddressActivity.class));
    }

    /**
     * 修改用户名
     */
    public void editUserName(View view) {
        Intent intent = new Intent(this, EditUserInfoActivity.class);
        // "editUserNameTag" tells the shared edit screen to edit the user name. editPhone sends
        // "editPhoneTag" to the same screen.
        intent.putExtra("editUserInfoTag", "editUserNameTag");
        startActivity(intent);
    }

    /**
     * 修改头像
     */
    public void editImageUrl(View view) {
    }

    /**
     * 绑定手机号
     */
    public void editPhone(View view) {
        Intent intent = new Intent(this, EditUserInfoActivity.class);
        // This is the same screen as the rename entry, selected for phone binding by the tag
        // value.
        intent.putExtra("editUserInfoTag", "editPhoneTag");
        startActivity(intent);
    }
}
