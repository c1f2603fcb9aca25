/*
 * Factory for a bare fragment that carries the given name in its arguments under "fragment_params"
 * and logs it; the class adds no view of its own.
 */
package com.ralsavex.ylh.view.fragments;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

public class YlhBaseFragment extends Fragment {

    public static Fragment getInstance(String name) {
        Fragment fragment = new YlhBaseFragment();
        Bundle bundle = new Bundle();
        bundle.putString("fragment_params", name);
        fragment.setArguments(bundle);
        Log.e("TEST", "YlhBaseFragment name is " + name);
        return fragment;
    }
}
