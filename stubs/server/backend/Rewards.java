// Part of the backend stand-in (see Backend): the rewards endpoints (sign-in calendar, daily video/download missions).
package backend;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

class Rewards {

    /** Credits one finished video / download mission earns. */
    static final int VIDEO_AWARD = 5;
    static final int DL_AWARD = 10;

    static void register(Backend backend) {
        backend.on("getSignDate", params -> {
            LocalDate today = LocalDate.now();
            List<Map<String, Object>> days = new ArrayList<>();
            for (LocalDate day : signDays(backend.account(params))) {
                if (day.getYear() == today.getYear() && day.getMonth() == today.getMonth()) {
                    days.add(Map.of("signDate", day.getDayOfMonth()));
                }
            }
            return days;
        });
        backend.on("sign", params -> {
            Backend.Account account = backend.account(params);
            LocalDate today = LocalDate.now();
            if (!String.valueOf(today.getDayOfMonth()).equals(params.get("signDate"))) {
                throw new Backend.Refusal(400, "签到日期错误");
            }
            if (!signDays(account).add(today)) {
                throw new Backend.Refusal(400, "今日已签到");
            }
            account.credits += ((Number) backend.config.get("signAward")).intValue();
            return Map.of("signDate", today.getDayOfMonth(), "credits", account.credits);
        });
        backend.on("getVideoMission", params -> mission(backend, backend.account(params), 0));
        backend.on("doVideoMission", params -> {
            Backend.Account account = backend.account(params);
            String type = params.get("type");
            if (!"video".equals(type) && !"dl".equals(type)) {
                throw new Backend.Refusal(400, "任务类型错误");
            }
            Map<String, Object> counts = counts(account);
            int total = ((Number) backend.config.get(type.equals("video")
                    ? "dailyMissionVideoTotalCount" : "dailyMissionDlTotalCount")).intValue();
            int done = (Integer) counts.get(type);
            if (done >= total) {
                throw new Backend.Refusal(400, "今日任务已完成");
            }
            counts.put(type, done + 1);
            int award = type.equals("video") ? VIDEO_AWARD : DL_AWARD;
            account.credits += award;
            return mission(backend, account, award);
        });
    }

    @SuppressWarnings("unchecked")
    private static TreeSet<LocalDate> signDays(Backend.Account account) {
        return (TreeSet<LocalDate>) account.state.computeIfAbsent("signDays", k -> new TreeSet<LocalDate>());
    }

    /** Today's mission counts of the account, started afresh each day. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> counts(Backend.Account account) {
        Map<String, Object> counts = (Map<String, Object>) account.state.get("missions");
        if (counts == null || !LocalDate.now().equals(counts.get("day"))) {
            counts = new LinkedHashMap<>(Map.of("day", LocalDate.now(), "video", 0, "dl", 0));
            account.state.put("missions", counts);
        }
        return counts;
    }

    /** The VideoMission the app reads: today's counts, their totals and the award of this call. */
    private static Map<String, Object> mission(Backend backend, Backend.Account account, int award) {
        Map<String, Object> counts = counts(account);
        Map<String, Object> mission = new LinkedHashMap<>();
        mission.put("uid", account.uid);
        mission.put("videoCount", counts.get("video"));
        mission.put("dlCount", counts.get("dl"));
        mission.put("videoTotalCount", backend.config.get("dailyMissionVideoTotalCount"));
        mission.put("dlTotalCount", backend.config.get("dailyMissionDlTotalCount"));
        mission.put("award", award);
        return mission;
    }
}
