/*
 * Tests the reward tab's sign-in calendar, daily sign award and counted missions, checking credits
 * in both the backend account and UserManager. freshSignDates empties the MissionManager
 * instance's sign dates before each test. rewardTab opens the tab as a user would and returns the
 * SignDate calendar. In that calendar, child 0 is the month header, child 1 is the day grid read
 * by cells, and child 2 is the sign button.
 */
package com.ralsavex.ylh.rewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.Button;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ralsavex.ylh.MainActivity;
import com.ralsavex.ylh.R;
import com.ralsavex.ylh.manager.MissionManager;
import com.ralsavex.ylh.manager.UserManager;
import com.ralsavex.ylh.view.sign.SignDate;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

import backend.Backend;

public class RewardTabTest extends RewardsTest {

    private final int today = LocalDate.now().getDayOfMonth();
    private MainActivity activity;

    @Before
    public void freshSignDates() {
        MissionManager.getInstance(context).getSignDates().clear();
        ShadowToast.reset();
    }

    /** Opens the reward tab the way the user does. */
    private SignDate rewardTab() {
        activity.findViewById(R.id.ylh_action_mission).performClick();
        ShadowLooper.idleMainLooper();
        return activity.findViewById(R.id.ylh_mission_calendarView);
    }

    /** The calendar's cells as shown. */
    private static List<String> cells(SignDate calendar) {
        ListAdapter adapter = ((GridView) calendar.getChildAt(1)).getAdapter();
        List<String> cells = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            cells.add((String) adapter.getItem(i));
        }
        return cells;
    }

    private TextView text(int id) {
        return activity.findViewById(id);
    }

    @Test
    public void signTodayMarksItAndAddsTheAwardOnce() {
        Backend.Account account = storedLogin("signer");
        // earlier is a day of this month other than today: day 1, or day 2 when today is the 1st.
        int earlier = today == 1 ? 2 : 1;
        account.state.put("signDays", new TreeSet<>(List.of(LocalDate.now().withDayOfMonth(earlier))));
        activity = startMain();
        // Waits until the sign dates have loaded, so the calendar is drawn with the earlier day
        // marked.
        waitFor(() -> !MissionManager.getInstance(context).getSignDates().isEmpty());
        SignDate calendar = rewardTab();

        assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy年MM月")),
                ((TextView) calendar.getChildAt(0)).getText().toString());
        List<String> cells = cells(calendar);
        assertEquals(List.of("日", "一", "二", "三", "四", "五", "六"), cells.subList(0, 7));
        // Index of day 1 in the grid: seven weekday headers, then one blank per day before it in a
        // Sunday-first week. getValue runs from Monday 1 to Sunday 7, so % 7 turns Sunday into 0.
        // A month starting on Wednesday gives 7 + 3 = 10, with blanks at 7 to 9 and day d at index
        // first + d - 1.
        int first = 7 + LocalDate.now().withDayOfMonth(1).getDayOfWeek().getValue() % 7;
        assertEquals(Collections.nCopies(first - 7, ""), cells.subList(7, first));
        assertEquals(earlier + "✓", cells.get(first + earlier - 1));
        assertEquals(String.valueOf(today), cells.get(first + today - 1));
        // No trailing blanks: the grid ends with the last day of the month.
        assertEquals(first + LocalDate.now().lengthOfMonth(), cells.size());
        assertEquals("1.每日签到可获得10积分", text(R.id.ylh_mission_tips1_tv).getText().toString());
        assertEquals("2.连续签到7天额外获得30积分", text(R.id.ylh_mission_tips2_tv).getText().toString());

        Button sign = (Button) calendar.getChildAt(2);
        sign.performClick();
        // A signed day is shown as its number followed by ✓, and signing adds 10 credits.
        waitFor(() -> cells(calendar).get(first + today - 1).equals(today + "✓"));
        assertEquals(10, account.credits);
        assertEquals(10, UserManager.getInstance().getUser().getCredits());

        ShadowToast.reset();
        sign.performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("今日已签到", ShadowToast.getTextOfLatestToast());
        assertEquals(10, account.credits);
        assertEquals(10, UserManager.getInstance().getUser().getCredits());
    }

    @Test
    public void signDatesLoadedAgainAreNotRepeated() {
        Backend.Account account = storedLogin("refresher");
        account.state.put("signDays", new TreeSet<>(List.of(LocalDate.now())));
        activity = startMain();
        MissionManager missions = MissionManager.getInstance(context);
        waitFor(() -> !missions.getSignDates().isEmpty());
        // Loading the sign dates again with the same entry for today must leave a single date, not
        // a duplicate.
        answer(missions::getSignDate);
        assertEquals(1, missions.getSignDates().size());
    }

    @Test
    public void missionTapsCountUpToTheirTotalsAndToastTheAward() {
        Backend.Account account = storedLogin("worker");
        activity = startMain();
        rewardTab();
        TextView video = text(R.id.ylh_misson_video_right_tv);
        TextView dl = text(R.id.ylh_misson_download_right_tv);
        waitFor(() -> video.getText().toString().equals("0/5"));
        assertEquals("0/2", dl.getText().toString());

        video.performClick();
        waitFor(() -> video.getText().toString().equals("1/5"));
        assertEquals("恭喜您获得5积分", ShadowToast.getTextOfLatestToast());
        for (int done = 1; done <= 2; done++) {
            // count is a fresh local in each pass so the lambda below can capture it.
            String count = done + "/2";
            ShadowToast.reset();
            dl.performClick();
            waitFor(() -> dl.getText().toString().equals(count));
            assertEquals("恭喜您获得10积分", ShadowToast.getTextOfLatestToast());
        }
        // One video at 5 and two downloads at 10 each make 25.
        assertEquals(25, account.credits);
        assertEquals(25, UserManager.getInstance().getUser().getCredits());

        ShadowToast.reset();
        // A third download tap past the 2/2 total toasts instead of counting, and the credits stay
        // at 25.
        dl.performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("今日任务已完成", ShadowToast.getTextOfLatestToast());
        assertEquals("2/2", dl.getText().toString());
        assertEquals(25, account.credits);
    }

    @Test
    public void missionCountFailureToasts() {
        Backend.Account account = storedLogin("expired");
        activity = startMain();
        // Changing the backend's token after start leaves the app holding a token that no account
        // has, so the mission request made when the tab opens fails.
        account.token = "expired";
        rewardTab();
        toast("token已过期");
    }

    @Test
    public void loggedOutSignOpensTheLoginDialog() {
        activity = startMain();
        ((Button) rewardTab().getChildAt(2)).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("login"));
        assertEquals("0/0", text(R.id.ylh_misson_video_right_tv).getText().toString());
    }
}
