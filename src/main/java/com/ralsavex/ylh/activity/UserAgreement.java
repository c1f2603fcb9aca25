/*
 * Shows either the user agreement or the privacy policy as HTML-formatted text under a matching
 * title, chosen by the "agreementFrom" extra.
 */
package com.ralsavex.ylh.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsavex.ylh.R;

public class UserAgreement extends BaseActivity {

    TextView textView;
    TextView titleTv;
    ImageView backIv;
    ImageView settingIv;
    String fromType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ylh_user_agreement_item_layout);
        textView = findViewById(R.id.ylh_user_agreement_item_tv);
        titleTv = findViewById(R.id.ylh_title_content);
        backIv = findViewById(R.id.ylh_title_left_iv);
        settingIv = findViewById(R.id.ylh_title_right_iv);
        fromType = getIntent().getStringExtra("agreementFrom");
        settingIv.setVisibility(View.INVISIBLE);
        // The extra must be present. "agreementFrom" selects the agreement and "privacypolicy"
        // selects the policy; any other value leaves the title and text as the layout defines
        // them.
        if(fromType.equals("agreementFrom")){
            titleTv.setText(R.string.ylh_user_agreement_title);
            String user_agreement = getString(R.string.user_agreement);
            // API 24 and later use the overload with flags, where compact mode separates block
            // elements with single line breaks; older versions use the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                textView.setText(Html.fromHtml(user_agreement,Html.FROM_HTML_MODE_COMPACT));
            } else {
                textView.setText(Html.fromHtml(user_agreement));
            }
        }else if(fromType.equals("privacypolicy")){
            String privacyPolicy = getString(R.string.privacy_policy);
            titleTv.setText(R.string.ylh_privacy_policy_title);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                textView.setText(Html.fromHtml(privacyPolicy,Html.FROM_HTML_MODE_COMPACT));
            } else {
                textView.setText(Html.fromHtml(privacyPolicy));
            }
        }
        // The back icon only closes this screen.
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
