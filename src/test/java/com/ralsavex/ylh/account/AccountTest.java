package com.ralsavex.ylh.account;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.ralsavex.ylh.AppTest;
import com.ralsavex.ylh.MainActivity;
import com.ralsavex.ylh.R;

/** Opens the mine tab and the login dialog the way a user does; the user leaves the app after each test. */
abstract class AccountTest extends AppTest {

    MainActivity main;

    /** Starts MainActivity and presses the mine tab; returns the tab's view. */
    View mineTab() {
        main = startMain();
        main.findViewById(R.id.ylh_action_me).performClick();
        waitFor(() -> mine() != null && mine().isVisible());
        return mine().getView();
    }

    Fragment mine() {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.getView() != null && fragment.getView().findViewById(R.id.ylh_setting_user_ll) != null) {
                return fragment;
            }
        }
        return null;
    }

    String mineText(int id) {
        return text(mine().getView(), id);
    }

    /** The login dialog shown on the main screen, or null. */
    Dialog loginDialog() {
        DialogFragment login = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("login");
        return login == null ? null : login.getDialog();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }
}
