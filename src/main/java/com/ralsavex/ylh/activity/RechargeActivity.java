/*
 * Collects a recharge amount and a choice between two payment check boxes that act like radio
 * buttons. Tapping a box records its pay type code, and setCheckBoxStat unchecks the other box.
 * The commit button only checks that an amount was entered and shows a toast when it is empty.
 */
package com.ralsavex.ylh.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsavex.ylh.R;
import com.ralsavex.ylh.tools.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class RechargeActivity extends BaseActivity implements View.OnClickListener {

    private EditText inputEt;
    private String amount;
    private String payType;
    private Button commitBtn;
    private ImageView backIv;
    private TextView titleTv;
    private ImageView setttingIv;
    private CheckBox alipayCb;
    private CheckBox wxpayCb;
    /**
     * Holds both payment boxes so setCheckBoxStat can keep exactly one selected by id.
     */
    private List<CheckBox> allcheckBox = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ylh_recharge_layout);
        initView();
        setListener();
    }

    private void initView(){
        titleTv = findViewById(R.id.ylh_title_content);
        backIv = findViewById(R.id.ylh_title_left_iv);
        setttingIv = findViewById(R.id.ylh_title_right_iv);
        commitBtn = findViewById(R.id.ylh_recharge_commit_btn);
        inputEt = findViewById(R.id.ylh_recharge_name_et);
        alipayCb = findViewById(R.id.ylh_payment_alipay_cb);
        wxpayCb = findViewById(R.id.ylh_payment_wxpay_cb);
        setttingIv.setVisibility(View.INVISIBLE);
        titleTv.setText(R.string.ylh_recharge);
        allcheckBox.add(alipayCb);
        allcheckBox.add(wxpayCb);
        // The second box starts checked, but payType is set only when a box is tapped.
        wxpayCb.setChecked(true);

    }

    private void setListener(){
        alipayCb.setOnClickListener(this);
        wxpayCb.setOnClickListener(this);
        commitBtn.setOnClickListener(this);
        backIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ylh_payment_alipay_cb:
                // Records the code and then forces this box checked, so tapping an already checked
                // box does not leave both boxes unchecked.
                payType = "ali";
                setCheckBoxStat(R.id.ylh_payment_alipay_cb);
                break;
            case R.id.ylh_payment_wxpay_cb:
                setCheckBoxStat(R.id.ylh_payment_wxpay_cb);
                payType = "wx";
                break;
            case R.id.ylh_recharge_commit_btn:
                // The amount is kept as raw text and only emptiness is checked, so any non-empty
                // input, such as "abc", passes.
                amount = inputEt.getText().toString();
                if (TextUtils.isEmpty(amount)) {
                    ToastUtils.makeToastLong(getApplicationContext(), "请输入充值金额");
                    return;
                }
                break;
            case R.id.ylh_title_left_iv:
                finish();
                break;
        }
    }

    /**
     * Checks the box whose id matches and clears every other box in allcheckBox; an id that
     * matches no box unchecks all of them.
     */
    private void setCheckBoxStat(int id){
        for (CheckBox checkBox : allcheckBox) {
            if(checkBox.getId() == id){
                checkBox.setChecked(true);
            }else {
                checkBox.setChecked(false);
            }
        }
    }
}
