/*
 * Keeps the app's mission and daily sign-in state in one shared instance and sends the mission and
 * sign-in requests. Every request builds a TreeMap of token, time in seconds, uid and any
 * call-specific fields. It then adds a "sign" value computed over those fields, adds configId
 * unsigned, and sends the result through HttpApi. getSignDate is the only request whose result is
 * stored here, in signDates; the other requests pass the response straight to the caller. The
 * mission and signed-day lists are returned directly, so callers read and change the same list
 * objects.
 */
package com.ralsavex.ylh.manager;

import android.content.Context;
import android.text.TextUtils;

import com.ralsavex.ylh.R;
import com.ralsavex.ylh.bean.Mission;
import com.ralsavex.ylh.bean.SignMission;
import com.ralsavex.ylh.bean.User;
import com.ralsavex.ylh.callback.HttpCallback;
import com.ralsavex.ylh.http.HttpApi;
import com.ralsavex.ylh.http.HttpUtils;
import com.ralsavex.ylh.http.ResponseData;
import com.ralsavex.ylh.view.sign.DateUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.TreeMap;

public class MissionManager {

    /**
     * Created on the first getInstance call; the Context passed then is kept, and Contexts passed
     * on later calls are ignored.
     */
    private static MissionManager instance;

    private Context context;

    /**
     * Filled in place by getTestMissions or replaced by setMissions; sumDoneCount updates its
     * entries and reorders them.
     */
    private List<Mission> missions = new ArrayList<>();

    /**
     * Day indexes, filled randomly by getTestSignedDays or replaced through setSignedDays.
     */
    private List<Integer> signedDays = new ArrayList<>();

    /**
     * Replaced with the server's list after each successful getSignDate response.
     */
    private List<SignMission> signDates = new ArrayList<>();

    private int videoCount;

    private int dlCount;

    private MissionManager(Context context) {
        this.context = context;
    }

    public static MissionManager getInstance(Context context) {
        if (instance == null) {
            instance = new MissionManager(context);
        }
        return instance;
    }

    /**
     * Rebuilds the shared list in place with two missions, totals 5 and 2, both with zero done and
     * named from string resources; references returned earlier see the new content too.
     */
    public List<Mission> getTestMissions() {
        missions.clear();

        Mission mission1 = new Mission();
        mission1.setTotalCount(5);
        mission1.setDoneCount(0);
        mission1.setName(context.getResources().getString(R.string.ylh_mission_fragment_item_video));

        Mission mission2 = new Mission();
        mission2.setTotalCount(2);
        mission2.setDoneCount(0);
        mission2.setName(context.getResources().getString(R.string.ylh_mission_fragment_item_download));

        missions.add(mission1);
        missions.add(mission2);

        return missions;
    }


    public List<Mission> getMissions() {
        return missions;
    }


    public void setMissions(List<Mission> missions) {
        this.missions = missions;
    }

    /**
     * Matches by exact name and adds one to the first match's done count, then moves it to the
     * end; e.g. [video 0/5, download 0/2] called with the video name becomes [download 0/2, video
     * 1/5]. Null or empty names are ignored.
     */
    public void sumDoneCount(String name) {
        if (TextUtils.isEmpty(name))
            return;

        for (Mission mission : missions) {
            if (mission.getName().equals(name)) {
                mission.setDoneCount(mission.getDoneCount() + 1);
                missions.remove(mission);
                missions.add(mission);
                // the list was modified, so stop iterating
                break;
            }
        }
    }


    /**
     * 签到接口
     */
    public void sign(final HttpCallback callback) {
        // A logged-in user is required, because the token and uid are read without a null check.
        User user = UserManager.getInstance().getUser();
        Date date = new Date();
        // Day of the month in local time, 1 to 31, sent as signDate.
        int day = date.getDate();
        String timeStamp = String.valueOf(System.currentTimeMillis()/1000);

        TreeMap<String,String> map = new TreeMap<>();
        map.put("token",user.getToken());
        map.put("time",timeStamp);
        map.put("uid",user.getUid());
        map.put("signDate",String.valueOf(day));
        // The signature is computed before configId is added, so configId is sent but not covered
        // by "sign"; the TreeMap hands getSign its keys in alphabetical order.
        map.put("sign", HttpUtils.getSign(map));
        map.put("configId","1");

        HttpApi.getInstance().doPostAsyn("http://203.0.113.1:8001/api/sign",HttpUtils.postUrlParams(map), callback);
    }

    /**
     * Uses the same signed-field scheme as sign, with the caller's type added before signing; the
     * response goes to the caller unchanged.
     */
    public void doMission(String type,final HttpCallback callback) {
        User user = UserManager.getInstance().getUser();
        String timeStamp = String.valueOf(System.currentTimeMillis()/1000);

        TreeMap<String,String> map = new TreeMap<>();
        map.put("token",user.getToken());
        map.put("time",timeStamp);
        map.put("uid",user.getUid());
        map.put("type",type);
        map.put("sign", HttpUtils.getSign(map));
        map.put("configId","1");

        HttpApi.getInstance().doPostAsyn("http://203.0.113.1:8001/api/doVideoMission",HttpUtils.postUrlParams(map), callback);
    }

    /**
     * 获取签到时间
     */
    public void getSignDate(final HttpCallback callback) {
        User user = UserManager.getInstance().getUser();
        String timeStamp = String.valueOf(System.currentTimeMillis()/1000);

        TreeMap<String,String> map = new TreeMap<>();
        map.put("token",user.getToken());
        map.put("time",timeStamp);
        map.put("uid",user.getUid());
        map.put("sign", HttpUtils.getSign(map));
        map.put("configId","1");

        String url = HttpUtils.getUrlParams("http://203.0.113.1:8001/api/getSignDate",map);

        HttpApi.getInstance().doGetAsyn(url, new HttpCallback() {
            @Override
            public void onSuccess(ResponseData data) {
                Gson gson = new Gson();
                // The payload text is parsed as a JSON array. Each element is turned back into
                // JSON and read as a SignMission, because a parse to List.class yields untyped
                // elements.
                List list = gson.fromJson(data.getData().toString(),List.class);
                // Cleared only on success, so a failed request leaves the previous dates in place.
                signDates.clear();
                if(!list.isEmpty()){
                    for(int i=0;i<list.size();i++){
                        SignMission mission = gson.fromJson(gson.toJson(list.get(i)),SignMission.class);
                        signDates.add(mission);
                    }
                }
                // Called after signDates is filled, so the callback can read getSignDates().
                callback.onSuccess(data);
            }

            @Override
            public void onFail(int code, String message) {
                callback.onFail(code,message);
            }
        });
    }

    public void setSignedDays(List<Integer> signedDays) {
        this.signedDays = signedDays;
    }

    public List<Integer> getSignedDays() {
        return signedDays;
    }

    public List<SignMission> getSignDates() {
        return signDates;
    }

    /**
     * Demo data: each index from 0 to getCurrentDayInMonth() - 2 is kept when nextInt(100) % 3 is
     * 1, which holds for 33 of the 100 values (1, 4, ..., 97). With a bound of 10, about three of
     * indexes 0 to 8 are kept.
     */
    public List<Integer> getTestSignedDays() {
        signedDays.clear();
        Random random = new Random();
        int i = 0;
        while (i < getCurrentDayInMonth() - 1) {
            int k = random.nextInt(100) % 3;
            if (k == 1)
                signedDays.add(i);
            i++;
        }
        return signedDays;
    }

    /**
     * 获取可看视频的次数
     */
    public void getVideoMissionCount(final HttpCallback callback) {
        // Unlike getSignDate, nothing is stored here; the response goes straight to the caller.
        User user = UserManager.getInstance().getUser();
        final String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);

        TreeMap<String, String> map = new TreeMap<>();
        map.put("token", user.getToken());
        map.put("time", timeStamp);
        map.put("uid", user.getUid());
        map.put("sign", HttpUtils.getSign(map));
        map.put("configId", "1");

        String url = HttpUtils.getUrlParams("http://203.0.113.1:8001/api/getVideoMission", map);

        HttpApi.getInstance().doGetAsyn(url,callback);

    }

    /**
     * Adds DateUtil.getFirstDayOfMonth() to the two-digit day of the month; e.g. day "05" and a
     * first-day value of 3 give 8. getTestSignedDays uses this as its loop bound.
     */
    public int getCurrentDayInMonth(){
        String date = DateUtil.getCurrDate("dd");
        int currentDay = Integer.valueOf(date);
        int firstDay = DateUtil.getFirstDayOfMonth();
        return currentDay + firstDay;
    }

}
