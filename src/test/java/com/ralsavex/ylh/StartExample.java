package com.ralsavex.ylh;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsavex.ylh.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start example: the backend stand-in on a free loopback port, the app launched at
 * SplashActivity, then MainActivity's home tab with the goods from the stand-in, printed.
 */
public class StartExample extends AppTest {

    @Test
    public void start() {
        SplashActivity splash = start(Robolectric.buildActivity(SplashActivity.class));
        waitFor(splash::isFinishing);
        Activity main = next(splash, MainActivity.class);
        waitFor(() -> {
            RecyclerView goods = main.findViewById(R.id.ylh_main_fragment_recycler);
            return goods != null && goods.getAdapter() != null && goods.getAdapter().getItemCount() > 0;
        });
        print(main.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
