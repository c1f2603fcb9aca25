/*
 * Shows one string in a plain tab page: newInstance stores it in the arguments Bundle under
 * EXTRA_CONTENT, and onCreateView reads it back into tv_content.
 */
package com.ralsavex.ylh.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralsavex.ylh.R;

public class TabContentFragment extends Fragment {
    private static final String EXTRA_CONTENT = "content";

    /**
     * No-arg constructor used on recreation; the arguments Bundle is restored with it.
     */
    public TabContentFragment() {
    }

    public static TabContentFragment newInstance(String content) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_CONTENT, content);
        TabContentFragment contentFragment = new TabContentFragment();
        contentFragment.setArguments(bundle);
        return contentFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_content, null);
        TextView textView = view.findViewById(R.id.tv_content);
        // getArguments() is null if the fragment was built without newInstance and no arguments
        // were set, and this line then throws NullPointerException.
        textView.setText(getArguments().getString(EXTRA_CONTENT));
        return view;
    }
}
