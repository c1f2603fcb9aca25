/*
 * Shows a withdrawal screen where the user picks an amount from one of two RadioGroups (new-user
 * amounts and normal amounts) and a payout method from two check boxes. onCreate loads the Despoit
 * settings first, because initView reads them to label the amount buttons and fill in the notices.
 * The two group listeners share the amount field, and each clears the other group, so at most one
 * amount is held at a time. The payout choice is kept in payType, read from and saved to
 * SharedPreferences under "despoitType", and the withdraw button checks both choices and the
 * balance.
 */
package com.ralsavex.ylh.activity;

import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralsavex.ylh.R;
import com.ralsavex.ylh.bean.Despoit;
import com.ralsavex.ylh.manager.DespoitManager;
import com.ralsavex.ylh.manager.UserManager;
import com.ralsavex.ylh.tools.SharedPreferencesUtils;
import com.ralsavex.ylh.tools.ToastUtils;
import com.ralsavex.ylh.tools.Tool;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 提现界面
 */
public class WithDrawlActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backIv,settingIv;
    private TextView titleTv;
    private CheckBox alipayCb,wxpayCb;

    /**
     * Buttons for the normal amounts; rb1..rb9 map to positions 0..8 of the normal amount list.
     */
    private RadioButton rb1,rb2,rb3,rb4,rb5,rb6,rb7,rb8,rb9;

    /**
     * Buttons for the new-user amounts; newRb1..newRb3 map to positions 0..2 of the preferential
     * amount list.
     */
    private RadioButton newRb1,newRb2,newRb3;

    private Despoit despoit;
    private Button despoitBtn;
    private TextView integralTv,notice1Tv,notice2Tv,notice3Tv;

    /**
     * Amount of the checked button as text in yuan, set only by the group listeners; it stays null
     * until a button is checked.
     */
    private String amount;
    private String payType;
    private RadioGroup newRadioGroup;
    private RadioGroup normalRadioGroup;

    /**
     * Holds both payout check boxes so setCheckBoxStat can make them act as a single choice.
     */
    private List<CheckBox> allCheckBox = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initDespoit has to run before getDespoit, and both before initView, which reads despoit
        // right away.
        DespoitManager.getInstance().initDespoit(getApplicationContext());
        despoit = DespoitManager.getInstance().getDespoit();

        setContentView(R.layout.ylh_withdrawal_layout);
        // initView runs before initRadioButtons and setListener because both of them use the views
        // it looks up.
        initView();
        initRadioButtons();
        setListener();

    }

    private void initView(){

        normalRadioGroup = findViewById(R.id.ylh_withdrawl_normal_radiogroup);
        newRadioGroup = findViewById(R.id.ylh_withdrawl_new_radiogroup);

        rb1 = findViewById(R.id.ylh_withdrawl_btn1);
        rb2 = findViewById(R.id.ylh_withdrawl_btn2);
        rb3 = findViewById(R.id.ylh_withdrawl_btn3);

        rb4 = findViewById(R.id.ylh_withdrawl_btn4);
        rb5 = findViewById(R.id.ylh_withdrawl_btn5);
        rb6 = findViewById(R.id.ylh_withdrawl_btn6);

        rb7 = findViewById(R.id.ylh_withdrawl_btn7);
        rb8 = findViewById(R.id.ylh_withdrawl_btn8);
        rb9 = findViewById(R.id.ylh_withdrawl_btn9);

        titleTv = findViewById(R.id.ylh_title_content);
        backIv = findViewById(R.id.ylh_title_left_iv);
        settingIv = findViewById(R.id.ylh_title_right_iv);
        settingIv.setVisibility(View.INVISIBLE);

        alipayCb = findViewById(R.id.ylh_payment_alipay_cb);
        wxpayCb = findViewById(R.id.ylh_payment_wxpay_cb);

        newRb1 = findViewById(R.id.ylh_withdrawl_new_btn1);
        newRb2 = findViewById(R.id.ylh_withdrawl_new_btn2);
        newRb3 = findViewById(R.id.ylh_withdrawl_new_btn3);

        notice1Tv = findViewById(R.id.ylh_withdrawl_notice1);
        notice2Tv = findViewById(R.id.ylh_withdrawl_notice2);
        notice3Tv = findViewById(R.id.ylh_withdrawl_notice3);
        integralTv = findViewById(R.id.ylh_withdrawl_integral_balance);

        despoitBtn = findViewById(R.id.ylh_withdrawl_despoit_btn);
        // The fee rate and the daily count from Despoit are put into the notices as integers
        // through %d.
        notice2Tv.setText(String.format(Locale.getDefault(),"2.新人专享提现免手续费，普通提现手续费为百分之%d",despoit.getPoundage()));
        notice3Tv.setText(String.format(Locale.getDefault(),"3.每日提现上限%d次",despoit.getDespoit_count()));

        // The shown balance comes from the current user, while the withdraw check in onClick
        // compares against despoit.getCredits().
        integralTv.setText(String.valueOf(UserManager.getInstance().getUser().getCredits()));

        allCheckBox.add(alipayCb);
        allCheckBox.add(wxpayCb);

        // The new-user group is only shown when Despoit marks the user as new; otherwise it is
        // hidden and only normal amounts can be chosen.
        if(!despoit.isIs_new_men()){
            newRadioGroup.setVisibility(View.GONE);
        }else{
            newRadioGroup.setOnCheckedChangeListener(new OnStateOneCheckedChangeListener());
            normalRadioGroup.setOnCheckedChangeListener(new OnStateTwoCheckedChangeListener());

            int childCount = newRadioGroup.getChildCount();
            int itemCount = despoit.getPreferential_amounts().size();

            // Buttons get labels only when the group has room for every preferential amount; if
            // there are more amounts than buttons, none of them is labelled.
            if(childCount >= itemCount){
                for(int i = 0;i < itemCount;i++){
                    RadioButton radioButton = (RadioButton) newRadioGroup.getChildAt(i);
                    radioButton.setText(despoit.getPreferential_amounts().get(i) + "元");
                    radioButton.setVisibility(View.VISIBLE);
                }
            }
        }
        try{
            int normalSize = despoit.getNormal_amounts().size();
            int normalChildCount = normalRadioGroup.getChildCount();
            // Normal buttons with no matching amount are hidden so they cannot be checked. For
            // example, 6 amounts and 9 buttons hide rb7..rb9.
            if(normalSize < normalChildCount){
                for(int i = normalSize;i < normalChildCount;i++){
                    normalRadioGroup.getChildAt(i).setVisibility(View.GONE);
                }
            }
            // Labels stop at the smaller of the two counts, so each visible button shows the
            // amount at its own index.
            for(int i = 0;i < normalSize && i < normalChildCount;i++){
                RadioButton normalRb = (RadioButton) normalRadioGroup.getChildAt(i);
                normalRb.setText(despoit.getNormal_amounts().get(i) + "元");
            }
        }catch (IndexOutOfBoundsException e){
            e.printStackTrace();
        }

        setDefaultPaytype();
        titleTv.setText(R.string.ylh_withdraw);
    }
    private void setDefaultPaytype(){
        SharedPreferences preferences = SharedPreferencesUtils.getShardPreferences(getApplicationContext());
        // With no saved choice this falls back to "wx", and any value other than "ali" checks the
        // WeChat box.
        payType = preferences.getString("despoitType","wx");
        if (payType.equals("ali")){
            alipayCb.setChecked(true);
        }else{
            wxpayCb.setChecked(true);
        }
    }
    private void setListener(){
        rb1.setOnClickListener(this);
        rb2.setOnClickListener(this);
        rb3.setOnClickListener(this);

        rb4.setOnClickListener(this);
        rb5.setOnClickListener(this);
        rb6.setOnClickListener(this);

        rb7.setOnClickListener(this);
        rb8.setOnClickListener(this);
        rb9.setOnClickListener(this);
        backIv.setOnClickListener(this);


        newRb1.setOnClickListener(this);
        newRb2.setOnClickListener(this);
        newRb3.setOnClickListener(this);

        alipayCb.setOnClickListener(this);
        wxpayCb.setOnClickListener(this);

        despoitBtn.setOnClickListener(this);

        // Selecting a radio button triggers these group listeners, which set amount; the click
        // listeners added above only handle the title, the check boxes and the withdraw button.
        newRadioGroup.setOnCheckedChangeListener(new OnStateOneCheckedChangeListener());
        normalRadioGroup.setOnCheckedChangeListener(new OnStateTwoCheckedChangeListener());


    }


    /**
     * Lays the nine normal buttons out as a three-column grid by shifting the second and third
     * button of each row right by one or two column widths. A negative top margin of 40dp pulls
     * each one up into the row of the first button. For example, a width of 1080 px and a 12dp
     * inset of 36 px give columns of (1080-36)/3 = 348 px.
     */
    public void initRadioButtons(){
        WindowManager mWm;
        int columnCount = 3;
        mWm = getWindowManager();

        Point point = new Point();
        mWm.getDefaultDisplay().getSize(point);
        int width = point.x;
        int px = Tool.dpToPx(this,12);

        int margins = Tool.dpToPx(this,40);
        int radioButtonWidth = (width - px)/columnCount;
        LinearLayout.LayoutParams param2 = (LinearLayout
                .LayoutParams) rb2.getLayoutParams();
        param2.setMargins(radioButtonWidth,-margins,0,0);

        LinearLayout.LayoutParams param3 = (LinearLayout.LayoutParams) rb3.getLayoutParams();
        param3.setMargins(radioButtonWidth*2,-margins,0,0);

        LinearLayout.LayoutParams param5 = (LinearLayout.LayoutParams) rb5.getLayoutParams();
        param5.setMargins(radioButtonWidth,-margins,0,0);

        LinearLayout.LayoutParams param6 = (LinearLayout.LayoutParams) rb6.getLayoutParams();
        param6.setMargins(radioButtonWidth*2,-margins,0,0);

        rb2.setLayoutParams(param2);
        rb3.setLayoutParams(param3);
        rb5.setLayoutParams(param5);
        rb6.setLayoutParams(param6);

        // rb8 and rb9 share the same LayoutParams objects as rb5 and rb6, so any later change to
        // one of them also moves the other.
        rb8.setLayoutParams(param5);
        rb9.setLayoutParams(param6);


        // The new-user buttons reuse the margins of rb2 and rb3, so the three of them form one
        // row.
        newRb2.setLayoutParams(param2);

        newRb3.setLayoutParams(param3);

    }


    //====================OnMyClickListener=========================//

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ylh_title_left_iv:
                finish();
                break;
            case R.id.ylh_payment_alipay_cb:
                payType = "ali";
                setCheckBoxStat(R.id.ylh_payment_alipay_cb);
                break;

            case R.id.ylh_payment_wxpay_cb:
                payType = "wx";
                setCheckBoxStat(R.id.ylh_payment_wxpay_cb);
                break;
            // The payout type is saved before the amount is checked, so a tap with no amount still
            // remembers the method.
            case R.id.ylh_withdrawl_despoit_btn:  //提现
                if(TextUtils.isEmpty(payType)){
                    ToastUtils.makeToastLong(getApplicationContext(),"请你选择提现方式");
                    return;
                }
                SharedPreferencesUtils.saveString(getApplicationContext(),"despoitType",payType);
                if(TextUtils.isEmpty(amount)){
                    ToastUtils.makeToastLong(getApplicationContext(),"请你选择提现金额");
                }else {
                    // Amounts are in yuan and credits are in hundredths. For example, "1.5"
                    // becomes 150 credits, and that is refused when the balance is below 150.
                    if(Float.parseFloat(amount)*100 > despoit.getCredits()){
                        ToastUtils.makeToastLong(getApplicationContext(),"余额不足,请重新选择");
                        break;
                    }

                }
                break;
            default:
                break;
        }
    }

    /**
     * type 1 reads the normal amount list and any other value reads the preferential list. The
     * position must be inside that list, which holds as long as only buttons that received a label
     * can be checked.
     */
    private String getCheckedAmount(int postion,int type){
        String allAmount = "";
        if(type == 1){ //默认
            allAmount =despoit.getNormal_amounts().get(postion);
        }else{  //新用户
            allAmount =despoit.getPreferential_amounts().get(postion);
        }


        return  allAmount;
    }

    /**
     * Checks only the box whose id matches and unchecks all others, so clicking an already checked
     * box leaves it checked.
     */
    private void setCheckBoxStat(int id){
        for(CheckBox checkBox : allCheckBox){
            if(checkBox.getId() == id){
                checkBox.setChecked(true);
            }else{
                checkBox.setChecked(false);
            }
        }
    }

    /**
     * 新人
     */
    private class OnStateOneCheckedChangeListener implements RadioGroup.OnCheckedChangeListener{

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            switch (checkedId){

                //==========新人优惠=======//
                case R.id.ylh_withdrawl_new_btn1:
                    // Each branch clears the normal group first. That clear calls the normal
                    // listener with id -1, which matches no case, so amount is kept and then
                    // replaced here.
                    if(newRb1.isChecked()){
                        normalRadioGroup.clearCheck();

                        amount = getCheckedAmount(0,0);
                    }
                    break;
                case R.id.ylh_withdrawl_new_btn2:
                    if (newRb2.isChecked()){
                        normalRadioGroup.clearCheck();
                        amount = getCheckedAmount(1,0);
                    }
                    normalRadioGroup.clearCheck();

                    break;
                case R.id.ylh_withdrawl_new_btn3:
                    if (newRb3.isChecked()){
                        normalRadioGroup.clearCheck();
                        amount = getCheckedAmount(2,0);
                    }
                    break;


            }

        }
    }


    /**
     * 普通
     */
    private class OnStateTwoCheckedChangeListener implements RadioGroup.OnCheckedChangeListener{

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId){

                //普通
                case R.id.ylh_withdrawl_btn1:
                    // Checking a normal amount clears the new-user group the same way, and its -1
                    // callback there also leaves amount as it is.
                    if (rb1.isChecked()){
                        newRadioGroup.clearCheck();
                        amount = getCheckedAmount(0,1);
                    }
                    break;
                case R.id.ylh_withdrawl_btn2:
                    if (rb2.isChecked()){
                        newRadioGroup.clearCheck();
                        amount = getCheckedAmount(1,1);
                    }
                    break;
                case R.id.ylh_withdrawl_btn3:
                    if (rb3.isChecked()){
                        newRadioGroup.clearCheck();
                        amount = getCheckedAmount(2,1);
                    }
                    break;
                case R.id.ylh_withdrawl_btn4:
                    if (rb4.isChecked()){
                        newRadioGroup.clearCheck();
                        amount = getCheckedAmount(3,1);
                    }
                    break;
                case R.id.ylh_withdrawl_btn5:
                    if (rb5.isChecked()){
                        newRadioGroup.clearCheck();
                        amount = getCheckedAmount(4,1);
                    }
                    break;
                case R.id.ylh_withdrawl_btn6:
                    if (rb6.isChecked()){
                        newRadioGroup.clearCheck();
                        amount = getCheckedAmount(5,1);
                    }
                    break;
                case R.id.ylh_withdrawl_btn7:
                    if (rb7.isChecked()){
                        newRadioGroup.clearCheck();
                        amount = getCheckedAmount(6,1);
                    }
                    break;
                case R.id.ylh_withdrawl_btn8:
                    if (rb8.isChecked()){
                        newRadioGroup.clearCheck();
                        amount = getCheckedAmount(7,1);
                    }
                    break;
                case R.id.ylh_withdrawl_btn9:
                    if (rb9.isChecked()){
                        newRadioGroup.clearCheck();
                        amount = getCheckedAmount(8,1);
                    }
                    break;
                default:
                    break;

            }
        }
    }
}
