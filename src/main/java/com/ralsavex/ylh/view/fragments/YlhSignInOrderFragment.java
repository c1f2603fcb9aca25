/*
 * Displays the orders from OrderMananger.getSignedOrders, or an empty-state panel when there are
 * none. onCreateView inflates the shared order layout and checks the list size once to pick
 * between the empty panel with its shopping button and a RecyclerView backed by ContentAdapter.
 * The adapter queries the singleton on every count and bind call instead of keeping its own list.
 * Unlike the holders it creates, each bind hides the row's state text and right button, so
 * recycled rows always end up in that state.
 */
package com.ralsavex.ylh.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ralsavex.ylh.R;
import com.ralsavex.ylh.bean.Order;
import com.ralsavex.ylh.manager.OrderMananger;

public class YlhSignInOrderFragment extends Fragment {
    /**
     * Key under which newInstance puts the content string into the arguments Bundle.
     */
    private static final String EXTRA_CONTENT = "content";

    private Button toShoppingBtn;

    /**
     * Creates the fragment and stores content in its arguments under EXTRA_CONTENT, so the value
     * is kept with the fragment's arguments.
     */
    public static YlhSignInOrderFragment newInstance(String content) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_CONTENT,content);
        YlhSignInOrderFragment fragment = new YlhSignInOrderFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ylh_order_fragment_layout,null);
        // Kept as a local here because nothing outside onCreateView uses the empty panel.
        LinearLayout emptyShoppingcarll = view.findViewById(R.id.ylh_order_fragment_no_item_ll);
        RecyclerView recyclerView = view.findViewById(R.id.ylh_order_fragment_recycler);
        toShoppingBtn = view.findViewById(R.id.ylh_order_fragment_to_shopping_btn);
        // Evaluated once per view creation, so later changes to the signed list do not switch
        // states until the view is rebuilt. When the list is empty no adapter is set.
        if (OrderMananger.getInstance().getSignedOrders().size()==0){
            emptyShoppingcarll.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            // The shopping button is given a listener only in the empty branch.
            setClickListener();
        }else {
            // A vertical LinearLayoutManager must be in place before the RecyclerView can lay out
            // rows.
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(new ContentAdapter());
        }
        return view;
    }

    private void setClickListener() {
        toShoppingBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * getItemCount and onBindViewHolder both read getSignedOrders, so the count and the indexed
     * order come from one source. The adapter also handles clicks for both buttons of every row.
     */
    private class ContentAdapter extends RecyclerView.Adapter<ContentAdapter.ContentHolder> implements
            View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()){

            }
        }

        @NonNull
        @Override
        public ContentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot false with parent supplied gives the row proper layout params while the
            // RecyclerView does the attaching.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.ylh_order_fragment_item_layout,parent,false);
            return new ContentHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ContentHolder holder, int position) {
            // position indexes the same list getItemCount() sizes. If that list changes without
            // notifying the adapter, get(position) can throw.
            Order order = OrderMananger.getInstance().getSignedOrders().get(position);
            // Glide loads the image asynchronously; a reused holder's new load replaces the older
            // request for the same ImageView.
            Glide.with(getContext()).load(order.getImageUrl()).into(holder.orderItemImage);
            holder.orderItemDescTv.setText(order.getDesc());
            // Shows the ylh_counts text followed by the count, such as that text plus "5" for a
            // count of 5.
            holder.orderItemCountTv.setText(getText(R.string.ylh_counts)+String.valueOf(order.getCount()));
            holder.orderItempriceTv.setText(order.getPrice());
            // INVISIBLE hides the state text but keeps its space in the row, whereas GONE would
            // let the neighbouring views move into that space.
            holder.orderItemStateTv.setVisibility(View.INVISIBLE);
            // Hidden on every bind rather than once in the holder, so each recycled row ends up
            // without the right button.
            holder.orderItemRightBtn.setVisibility(View.GONE);
        }

        @Override
        public int getItemCount() {
            return OrderMananger.getInstance().getSignedOrders().size();
        }

        /**
         * Finds the row's child views once, at creation; binding then only updates their content
         * and visibility.
         */
        class ContentHolder extends RecyclerView.ViewHolder{
            ImageView orderItemImage;
            TextView orderItemDescTv;
            TextView orderItempriceTv;
            TextView orderItemCountTv;
            TextView orderItemStateTv;
            Button orderItemLeftBtn;
            Button orderItemRightBtn;
            public ContentHolder(@NonNull View itemView) {
                super(itemView);
                orderItemImage = itemView.findViewById(R.id.ylh_order_fragment_item_iv);
                orderItemDescTv = itemView.findViewById(R.id.ylh_order_fragment_item_desc_tv);
                orderItempriceTv = itemView.findViewById(R.id.ylh_order_fragment_item_price_tv);
                orderItemCountTv = itemView.findViewById(R.id.ylh_order_fragment_item_count);
                orderItemStateTv = itemView.findViewById(R.id.ylh_order_fragment_item_state);
                orderItemLeftBtn = itemView.findViewById(R.id.ylh_order_fragment_item_left_btn);
                orderItemRightBtn = itemView.findViewById(R.id.ylh_order_fragment_item_right_btn);
                // Both buttons share the adapter as their click listener.
                orderItemLeftBtn.setOnClickListener(ContentAdapter.this);
                orderItemRightBtn.setOnClickListener(ContentAdapter.this);
            }
        }
    }
}
