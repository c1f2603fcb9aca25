/*
 * Shows the signed-in user's invitation card with name, avatar, invitation code and a tip stating
 * the award from the app config, and copies the code to the clipboard on request. All data is read
 * once in initView from UserManager and AppConfigManager, so both must already hold loaded data
 * when the screen opens. A single onClick handles the copy button and the back icon.
 */
package com.ralsavex.ylh.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralsavex.ylh.R;
import com.ralsavex.ylh.bean.AppConfig;
import com.ralsavex.ylh.bean.User;
import com.ralsavex.ylh.manager.AppConfigManager;
import com.ralsavex.ylh.manager.UserManager;
import com.ralsavex.ylh.tools.ToastUtils;

import de.hdodenhof.circleimageview.CircleImageView;

public class InvitationActivity extends BaseActivity implements View.OnClickListener {

    private ImageView settingIv;//右侧设置
    private ImageView backIv;
    private TextView titleTv;

    private TextView userNameTv;//用户名
    private TextView invatitionTv;//邀请码
    private TextView tipsTv;//提示
    private Button copyBtn;//复制
    private CircleImageView imageTitleIv;//头像


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ylh_invitation_layout);

        initView();
    }


    /**
     * 初始化方法
     */
    private void initView(){

        titleTv = findViewById(R.id.ylh_title_content);
        userNameTv = findViewById(R.id.ylh_invitation_name_tv);
        tipsTv = findViewById(R.id.ylh_invitation_notice1);
        backIv = findViewById(R.id.ylh_title_left_iv);
        settingIv = findViewById(R.id.ylh_title_right_iv);
        copyBtn = findViewById(R.id.ylh_invitation_copy_btn);
        invatitionTv = findViewById(R.id.ylh_invitation_invitation_tv);
        imageTitleIv = findViewById(R.id.ylh_invitation_portrait_iv);

        titleTv.setText(R.string.ylh_invitation);

        settingIv.setVisibility(View.INVISIBLE);

        // No null checks follow; a missing user or config would throw while the screen is being
        // built.
        User user = UserManager.getInstance().getUser();
        AppConfig appConfig = AppConfigManager.getInstance().getAppConfig();
        userNameTv.setText(user.getName());//用户名
        invatitionTv.setText(user.getInvitation());
        // Replaces the literal "%d" text rather than formatting, e.g. an award of 10 turns
        // "...%d..." into "...10...".
        tipsTv.setText(getString(R.string.ylh_invitation_tips1).replace("%d",String.valueOf(appConfig.getInvitationAward())));
        // Glide loads the avatar asynchronously into the circular view, using the application
        // context.
        Glide.with(getApplicationContext()).load(user.getPicture()).into(imageTitleIv);

        copyBtn.setOnClickListener(this);
        backIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ylh_invitation_copy_btn:
                copy();
                break;
            case R.id.ylh_title_left_iv:
                finish();
                break;
        }
    }

    /**
     * 复制方法
     */
    private void copy(){
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData myClip;
        // Copies the text currently displayed, which is the invitation code set in initView.
        String text = invatitionTv.getText().toString();
        // The label describes the clip only; the pasted content is the code text.
        String label = "ylh_invatition";
        myClip = ClipData.newPlainText(label, text);
        cm.setPrimaryClip(myClip);
        ToastUtils.makeToastLong(getApplicationContext(),"已经复制到剪切板，去发送给好友吧");
    }
}
