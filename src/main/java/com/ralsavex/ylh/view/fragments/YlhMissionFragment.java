/*
 * Shows the reward-mission page: a sign-in calendar, two sign-in reward hints built from the app
 * config, and progress counters for a video mission and a download mission. When a user is logged
 * in, setRewardInfo asks MissionManager for the counts. Tapping a counter calls doMission, which
 * parses a VideoMission from the reply and adds its award to the cached user's credits. Both
 * results are passed as Messages to handler, which updates the counters and shows toasts on its
 * own thread, so the HTTP callbacks touch no views themselves. Like the profile page, newInstance
 * hands out one static instance until onDestroy.
 */
package com.ralsavex.ylh.view.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralsavex.ylh.R;
import com.ralsavex.ylh.bean.AppConfig;
import com.ralsavex.ylh.bean.User;
import com.ralsavex.ylh.bean.VideoMission;
import com.ralsavex.ylh.callback.HttpCallback;
import com.ralsavex.ylh.callback.LoginCallback;
import com.ralsavex.ylh.http.ResponseData;
import com.ralsavex.ylh.manager.AppConfigManager;
import com.ralsavex.ylh.manager.LoginManager;
import com.ralsavex.ylh.manager.MissionManager;
import com.ralsavex.ylh.manager.UserManager;
import com.ralsavex.ylh.tools.ToastUtils;
import com.ralsavex.ylh.view.sign.OnSignedSuccess;
import com.ralsavex.ylh.view.sign.SignDate;
import com.google.gson.Gson;

public class YlhMissionFragment extends Fragment implements CalendarView.OnDateChangeListener, View.OnClickListener {
    private final String TAG = getClass().getName();
    private SignDate calendarView;
    private static YlhMissionFragment frag;


    private TextView tips1Tv;
    private TextView tips2Tv;


    /**
     * These three codes go in Message.what and pick the branch in handler: load counts, video
     * mission done, download mission done.
     */
    private static final int GET_MISSION_FLAG = 1003;
    private static final int DO_VIDEO_MISSION_FLAG = 1004;
    private static final int DO_DL_MISSION_FLAG = 1005;

    private TextView videoMissionTv;
    private TextView dlMissionTv;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment,
     * normally the main thread, which is what allows handleMessage to write to the TextViews.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The initial load updates both counters and shows no toast.
            if (msg.what == GET_MISSION_FLAG) {
                VideoMission videoMission = (VideoMission) msg.obj;
                // Counters read as done over total; a videoCount of 2 with a videoTotalCount of 5
                // shows "2/5".
                String videoHint = videoMission.getVideoCount() + "/" + videoMission.getVideoTotalCount();
                videoMissionTv.setText(videoHint);
                String dlHint = videoMission.getDlCount() + "/" + videoMission.getDlTotalCount();
                dlMissionTv.setText(dlHint);
            } else if (msg.what == DO_VIDEO_MISSION_FLAG) {
                VideoMission videoMission = (VideoMission) msg.obj;
                String videoHint = videoMission.getVideoCount() + "/" + videoMission.getVideoTotalCount();
                videoMissionTv.setText(videoHint);
                ToastUtils.makeToaseShort(getContext(), "恭喜您获得" + videoMission.getAward() + "积分");
            } else if (msg.what == DO_DL_MISSION_FLAG) {
                VideoMission videoMission = (VideoMission) msg.obj;
                String dlHint = videoMission.getDlCount() + "/" + videoMission.getDlTotalCount();
                dlMissionTv.setText(dlHint);
                ToastUtils.makeToaseShort(getContext(), "恭喜您获得" + videoMission.getAward() + "积分");
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ylh_mission_frageent_layout, container, false);
        ((TextView) view.findViewById(R.id.ylh_title_content)).setText(R.string.ylh_reward);
        ((ImageView) view.findViewById(R.id.ylh_title_left_iv)).setVisibility(View.INVISIBLE);
        ((ImageView) view.findViewById(R.id.ylh_title_right_iv)).setVisibility(View.INVISIBLE);
        videoMissionTv = view.findViewById(R.id.ylh_misson_video_right_tv);
        dlMissionTv = view.findViewById(R.id.ylh_misson_download_right_tv);
        tips1Tv = view.findViewById(R.id.ylh_mission_tips1_tv);
        tips2Tv = view.findViewById(R.id.ylh_mission_tips2_tv);

        videoMissionTv.setOnClickListener(this);
        dlMissionTv.setOnClickListener(this);
        calendarView = view.findViewById(R.id.ylh_mission_calendarView);
        // SignDate reports through this listener. A successful sign-in is only logged, and
        // onNeedLogin opens the login dialog with a callback whose methods are empty, so this page
        // does not refresh itself after that login.
        calendarView.setOnSignedSuccess(new OnSignedSuccess() {
            @Override
            public void onSignedSuccess() {
                Log.e("TEST", "OnSignedSuccess");
            }

            @Override
            public void onNeedLogin() {
                LoginManager.getInstance().showLoginDialog(getActivity(), new LoginCallback() {
                    @Override
                    public void onSuccessed(User user) {

                    }

                    @Override
                    public void onFailed(int errorCode, String message) {

                    }
                });
            }
        });
        // setTips reads the already-loaded app config at once, while setRewardInfo only starts a
        // request whose result arrives later through handler.
        setTips();
        setRewardInfo();
        return view;
    }

    private void setTips() {
        AppConfig appConfig = AppConfigManager.getInstance().getAppConfig();
        String content1 = getString(R.string.ylh_mission_explain_sign1);
        // String.replace swaps every literal "%d", not a format pattern; a sign award of 5 puts
        // "5" wherever "%d" appears in the resource text.
        tips1Tv.setText(content1.replace("%d", String.valueOf(appConfig.getSignAward())));
        String content2 = getString(R.string.ylh_mission_explain_sign2);
        tips2Tv.setText(content2.replace("%d", String.valueOf(appConfig.getContinuousAward())));

    }

    private void setRewardInfo() {
        // With nobody logged in, no request is made and the counters keep whatever text the layout
        // gives them.
        if (!LoginManager.getInstance().isLogined()) {
            return;
        }
        MissionManager.getInstance(getContext()).getVideoMissionCount(new HttpCallback() {
            @Override
            public void onSuccess(ResponseData responseData) {
                // The reply's data is turned to text with toString and parsed by Gson into a
                // VideoMission.
                String data = responseData.getData().toString();
                Gson gson = new Gson();
                VideoMission videoMission = gson.fromJson(data, VideoMission.class);
                // The parsed result is handed to handler instead of being applied here, because
                // views may only be changed on the thread that owns them.
                Message message = new Message();
                message.what = GET_MISSION_FLAG;
                message.obj = videoMission;
                handler.sendMessage(message);
            }

            @Override
            public void onFail(int errCode, String errStr) {
                // Toast needs a Looper, so it is posted to the main thread's handler.
                handler.post(() -> ToastUtils.makeToaseShort(getContext(), errStr));
            }
        });
    }


    /**
     * Returns the same static instance until it is destroyed. Each call replaces its arguments.
     */
    public static YlhMissionFragment newInstance(String name) {
        if (frag == null) {
            frag = new YlhMissionFragment();
        }
        Bundle args = new Bundle();
        args.putString("fragment_params", name);
        frag.setArguments(args);
        Log.e("TEST", "YlhMissionFragment name is " + name);
        return frag;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing only when the stored instance is this one means a newer instance created by
        // newInstance is left in place.
        if (frag == this) {
            frag = null;
        }
    }

    @Override
    public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
        Log.e("TEST", "onSelectedDayChange year = " + year + " month = " + month + " dayofMonth = " + dayOfMonth);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ylh_misson_video_right_tv: {
                // The same name string is sent to MissionManager and also chooses, in doMission,
                // which handler code is used.
                doMission("video");
            }
            break;
            case R.id.ylh_misson_download_right_tv: {
                doMission("dl");
            }
            break;
        }
    }

    /**
     * 完成任务
     */
    private void doMission(String missionName) {
        MissionManager.getInstance(getContext()).doMission(missionName, new HttpCallback() {
            @Override
            public void onSuccess(ResponseData data) {
                String dataRsult = data.getData().toString();
                Gson gson = new Gson();
                VideoMission videoMission = gson.fromJson(dataRsult, VideoMission.class);
                int credits = videoMission.getAward();
                Log.e(TAG, "doMission = " + credits);
                // The award is added to the cached user's credits; an award of 20 on a balance of
                // 100 stores 120, which the profile page shows the next time its setUi runs.
                credits += UserManager.getInstance().getUser().getCredits();
                UserManager.getInstance().getUser().setCredits(credits);
                Message message = new Message();
                message.obj = videoMission;
                // Any name other than "video" or "dl" leaves what at its default of 0, which
                // matches no handler branch, so the counters stay unchanged.
                if (missionName.equals("video")) {
                    message.what = DO_VIDEO_MISSION_FLAG;
                } else if (missionName.equals("dl")) {
                    message.what = DO_DL_MISSION_FLAG;
                }
                handler.sendMessage(message);
            }

            @Override
            public void onFail(int errCode, String errStr) {
                // Like the failure path in setRewardInfo, the error toast is posted to handler
                // rather than shown from the callback's thread.
                handler.post(() -> ToastUtils.makeToaseShort(getContext(), errStr));
            }
        });
    }
}
