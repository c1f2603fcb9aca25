/*
 * Starts SecondActivity with a name extra and checks that its text shows the name, and that
 * tapping the text finishes it with RESULT_OK and a result string extra.
 */
package com.ralsavex.ylh.rewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.talravio.downloadinstaller.R;
import com.talravio.downloadinstaller.SecondActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SecondActivityTest extends RewardsTest {

    @Test
    public void showsTheNameAndATapReturnsTheResult() {
        // Built directly from an intent carrying the name extra, not reached through any other
        // screen.
        SecondActivity activity = start(Robolectric.buildActivity(SecondActivity.class,
                new Intent(context, SecondActivity.class).putExtra("name", "小明")));
        TextView text = activity.findViewById(R.id.textView);
        assertEquals("接收到的数据为：小明", text.getText().toString());
        text.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Hello，示例用户，我是回传的数据！", shadowOf(activity).getResultIntent().getStringExtra("result"));
    }
}
