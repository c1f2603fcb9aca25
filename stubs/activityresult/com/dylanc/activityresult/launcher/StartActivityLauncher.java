// Stand-in for the ActivityResultLauncher library (not served by any registry): starts an activity and hands its result to a callback.
package com.dylanc.activityresult.launcher;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

public class StartActivityLauncher {

    private static final String TAG = "StartActivityLauncher";

    public interface Callback {
        void onResult(int resultCode, Intent data);
    }

    private final ResultFragment fragment;

    /** Call in onCreate: adds a headless fragment that receives the results. */
    public StartActivityLauncher(FragmentActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment found = fm.findFragmentByTag(TAG);
        if (found instanceof ResultFragment) {
            fragment = (ResultFragment) found;
        } else {
            fragment = new ResultFragment();
            fm.beginTransaction().add(fragment, TAG).commitNow();
        }
    }

    public void launch(Intent intent, Callback callback) {
        fragment.callback = callback;
        fragment.startActivityForResult(intent, ResultFragment.REQUEST_CODE);
    }

    public static class ResultFragment extends Fragment {

        static final int REQUEST_CODE = 1;

        Callback callback;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == REQUEST_CODE && callback != null) {
                Callback c = callback;
                callback = null;
                c.onResult(resultCode, data);
            }
        }
    }
}
