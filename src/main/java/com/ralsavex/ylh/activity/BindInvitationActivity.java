/*
 * Lets the user bind an invitation code, or shows the code already bound in a read-only form.
 * initView picks the mode from the cached user. bindInvitation checks the input, shows a progress
 * dialog and sends the code through InvitationManger. Both callbacks close the dialog and report
 * the result in a toast.
 */
package com.ralsavex.ylh.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsavex.ylh.R;
import com.ralsavex.ylh.bean.User;
import com.ralsavex.ylh.callback.HttpCallback;
import com.ralsavex.ylh.http.ResponseData;
import com.ralsavex.ylh.manager.InvitationManger;
import com.ralsavex.ylh.manager.UserManager;
import com.ralsavex.ylh.tools.ToastUtils;
import com.google.android.material.textfield.TextInputEditText;

public class BindInvitationActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backIv, settingIv;
    private TextView titleTv;
    private TextInputEditText invitationEt;
    private Button bindBtn;
    private String invivationCode;

    /**
     * The UserManager singleton is fetched once. initView reads the current user from it to choose
     * the screen mode.
     */
    private UserManager userManager = UserManager.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ylh_bind_invitation_layout);
        initView();
    }

    private void initView() {
        titleTv = findViewById(R.id.ylh_title_content);
        backIv = findViewById(R.id.ylh_title_left_iv);
        settingIv = findViewById(R.id.ylh_title_right_iv);
        // The right title icon has no use on this screen, so it is removed from the layout
        // entirely.
        settingIv.setVisibility(View.GONE);

        invitationEt = findViewById(R.id.ylh_bind_invitation_code_tet);
        bindBtn = findViewById(R.id.ylh_bind_invitation_code_btn);

        backIv.setOnClickListener(this);
        titleTv.setText(R.string.ylh_bind_invitation);

        User user = userManager.getUser();
        // A stored code counts as bound unless it is empty or the literal text "NULL". In that
        // case the button is made unclickable and relabelled, and the field shows the code and is
        // made unfocusable so it cannot be edited.
        if (!TextUtils.isEmpty(user.getUniInvitation()) && !user.getUniInvitation().equals("NULL")) {
            bindBtn.setClickable(false);
            bindBtn.setText(R.string.ylh_already_binded);
            invitationEt.setHint(R.string.ylh_already_bind_invitation);
            invitationEt.setText(user.getUniInvitation());
            invitationEt.setFocusable(false);
        } else {
            bindBtn.setText(R.string.ylh_bind);
        }

    }

    /**
     * Its public signature with a View parameter is the one used for click handlers declared in a
     * layout. initView registers no listener on bindBtn.
     */
    public void bindInvitation(View view) {
        invivationCode = invitationEt.getText().toString();
        // Empty input stops here with a prompt, before any dialog is shown or any request is sent.
        if (TextUtils.isEmpty(invivationCode)) {
            ToastUtils.makeToastLong(getApplicationContext(), "请输入邀请码");
            return;
        }
        showDialog();
        InvitationManger.getInstance().bindInvitationCode(invivationCode, new HttpCallback() {
            @Override
            public void onSuccess(ResponseData data) {
                dismissDialog();
                // The toast is posted through runOnUiThread because the callback may run off the
                // main thread. The failure toast below appends the server message to the failure
                // text.
                runOnUiThread(() -> ToastUtils.makeToastLong(getApplicationContext(), "绑定成功"));
            }

            @Override
            public void onFail(int code, String mssage) {
                dismissDialog();
                runOnUiThread(() -> ToastUtils.makeToastLong(getApplicationContext(), "绑定失败 " + mssage));
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is registered with this listener, so every click that arrives here
        // closes the screen.
        finish();
    }
}
