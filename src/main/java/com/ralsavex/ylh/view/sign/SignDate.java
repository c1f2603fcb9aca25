package com.ralsavex.ylh.view.sign;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsavex.ylh.bean.SignMission;
import com.ralsavex.ylh.bean.User;
import com.ralsavex.ylh.callback.HttpCallback;
import com.ralsavex.ylh.http.ResponseData;
import com.ralsavex.ylh.manager.AppConfigManager;
import com.ralsavex.ylh.manager.LoginManager;
import com.ralsavex.ylh.manager.MissionManager;
import com.ralsavex.ylh.manager.UserManager;
import com.ralsavex.ylh.tools.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The sign-in calendar of the current month: signed days carry a mark, and the button signs
 * today in.
 */
public class SignDate extends LinearLayout {

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private final Set<Integer> signedDays = new HashSet<>();
    private final ArrayAdapter<String> adapter;
    private OnSignedSuccess onSignedSuccess;

    public SignDate(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TextView monthTv = new TextView(context);
        monthTv.setText(DateUtil.getCurrDate("yyyy年MM月"));
        addView(monthTv);
        GridView gridView = new GridView(context);
        gridView.setNumColumns(WEEK.length);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<>());
        gridView.setAdapter(adapter);
        addView(gridView);
        Button signBtn = new Button(context);
        signBtn.setText("签到");
        signBtn.setOnClickListener(v -> sign());
        addView(signBtn);
        for (SignMission signMission : MissionManager.getInstance(context).getSignDates()) {
            signedDays.add(signMission.getSignDate());
        }
        showDays();
    }

    public void setOnSignedSuccess(OnSignedSuccess onSignedSuccess) {
        this.onSignedSuccess = onSignedSuccess;
    }

    private void showDays() {
        List<String> cells = new ArrayList<>();
        for (String day : WEEK) {
            cells.add(day);
        }
        for (int i = 0; i < DateUtil.getFirstDayOfMonth(); i++) {
            cells.add("");
        }
        int days = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int day = 1; day <= days; day++) {
            cells.add(signedDays.contains(day) ? day + "✓" : String.valueOf(day));
        }
        adapter.clear();
        adapter.addAll(cells);
    }

    private void sign() {
        if (!LoginManager.getInstance().isLogined()) {
            onSignedSuccess.onNeedLogin();
            return;
        }
        MissionManager.getInstance(getContext()).sign(new HttpCallback() {
            @Override
            public void onSuccess(ResponseData responseData) {
                post(() -> {
                    signedDays.add(Integer.valueOf(DateUtil.getCurrDate("d")));
                    User user = UserManager.getInstance().getUser();
                    user.setCredits(user.getCredits() + AppConfigManager.getInstance().getAppConfig().getSignAward());
                    showDays();
                    onSignedSuccess.onSignedSuccess();
                });
            }

            @Override
            public void onFail(int code, String msg) {
                post(() -> ToastUtils.makeToaseShort(getContext(), msg));
            }
        });
    }
}
