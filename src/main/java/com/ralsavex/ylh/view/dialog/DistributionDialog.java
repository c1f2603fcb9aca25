/*
 * Shows a bottom sheet with a back icon and a list that a DistributionAdapter fills. newInstance
 * stores the feed id in the fragment arguments, where initData reads it back. The item listener is
 * held in a field and passed to a new adapter when onCreateView runs, so setOnItemClickListener
 * must be called before the view is created. onStart then clears the window background, and a tap
 * on the back icon dismisses the sheet.
 */
package com.ralsavex.ylh.view.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsavex.ylh.R;
import com.ralsavex.ylh.adapter.DistributionAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class DistributionDialog extends BottomSheetDialogFragment implements View.OnClickListener {

    private RecyclerView  recyclerView;
    private ImageView backIv;
    /**
     * Passed to the adapter once, in onCreateView; a later call to setOnItemClickListener does not
     * reach an adapter that already exists.
     */
    private DistributionAdapter.OnItemClickListener onItemClickListener;

    /**
     * The Long is unboxed by putLong, so a null feedId throws NullPointerException here.
     */
    public static DistributionDialog newInstance(Long feedId) {
        Bundle args = new Bundle();
        args.putLong("FEED_ID",feedId);
        DistributionDialog fragment = new DistributionDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnItemClickListener(DistributionAdapter.OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }
    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        super.show(manager, tag);
    }
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Log.e("TEST ","onCreateDialog");
        return super.onCreateDialog(savedInstanceState);
    }



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        Log.e("TEST ","onCreateView");

        // With a non-null container, this two-argument inflate attaches the layout and returns the
        // container, so the lookups below search whichever view comes back.
        View view = inflater.inflate(R.layout.ylh_distribution_select_layout, container);
        backIv = view.findViewById(R.id.ylh_distribution_dialog_select_back_iv);
        backIv.setOnClickListener(this);
        recyclerView = view.findViewById(R.id.ylh_distribution_dialog_select_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        DistributionAdapter adapter = new DistributionAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        // The adapter gets whatever listener the field holds at this moment, which may be null.
        adapter.setOnItemListener(onItemClickListener);
        initData();
        return view;
    }

    private void initData(){
        // Falls back to -1 when the argument is absent, for example when the fragment was built
        // without newInstance.
        Long feedId = getArguments().getLong("FEED_ID",-1);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A transparent window background lets only the layout's own background show. The window
        // exists only once the dialog has been created.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Only the back icon registers this listener, so any click reaching it closes the sheet.
     */
    @Override
    public void onClick(View v) {
        dismiss();
    }
}
