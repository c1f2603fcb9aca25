/*
 * Shows a menu of two rows that both open UserAgreement, telling it through the "agreementFrom"
 * extra which text to show, plus a back button that finishes the screen.
 */
package com.ralsavex.ylh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsavex.ylh.R;

public class AgreementActivity extends BaseActivity implements View.OnClickListener {
    RelativeLayout agreementRl, privacyPolicyRl;
    TextView titleTv;
    ImageView backIv, settingIv;
    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ylh_agreement_layout);

        agreementRl = findViewById(R.id.ylh_agreement_agreement_rl);
        privacyPolicyRl = findViewById(R.id.ylh_agreement_privacy_rl);
        titleTv = findViewById(R.id.ylh_title_content);
        backIv = findViewById(R.id.ylh_title_left_iv);
        settingIv = findViewById(R.id.ylh_title_right_iv);

        settingIv.setVisibility(View.INVISIBLE);
        titleTv.setText(R.string.ylh_rule);

        agreementRl.setOnClickListener(this);
        privacyPolicyRl.setOnClickListener(this);
        backIv.setOnClickListener(this);

        // One intent is built here and reused; each click overwrites the "agreementFrom" extra
        // before starting it, so every launch carries only the value for the row just tapped.
        intent = new Intent(this, UserAgreement.class);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ylh_agreement_agreement_rl:
                intent.putExtra("agreementFrom", "agreementFrom");
                startActivity(intent);
                break;
            case R.id.ylh_agreement_privacy_rl:
                intent.putExtra("agreementFrom", "privacypolicy");
                startActivity(intent);
                break;
            case R.id.ylh_title_left_iv:
                finish();
                break;
        }
    }


}
