/*
 * Lists orders in a RecyclerView through the inner ContentAdapter. The adapter keeps no copy of
 * the data and reads both the count and each item from the OrderMananger singleton on every call.
 * Changes to that list therefore appear once the adapter is notified. Each row loads the order
 * image with Glide and shows the description, the count after a label and the price. The row's two
 * buttons share the adapter as their click listener. newInstance puts its string into the
 * arguments under "content".
 */
package com.ralsavex.ylh.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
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

public class BaseOrderFragment extends Fragment {

    private static final String EXTRA_CONTENT = "content";
    /**
     * Public, so code outside the fragment can reach the list, for example to refresh its adapter.
     */
    public RecyclerView recyclerView;


    public static BaseOrderFragment newInstance(String content) {
        Bundle args = new Bundle();
        args.putString(EXTRA_CONTENT, content);
        BaseOrderFragment fragment = new BaseOrderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // A null root means the layout_* attributes on the layout's root element get no parent to
        // apply to.
        View view = inflater.inflate(R.layout.ylh_order_fragment_layout, null);
        recyclerView = view.findViewById(R.id.ylh_order_fragment_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        ContentAdapter contentAdapter = new ContentAdapter();
        recyclerView.setAdapter(contentAdapter);
        return view;
    }

    /**
     * An inner, non-static class, so it can call the fragment's getActivity, getContext and
     * getText.
     */
    private class ContentAdapter extends RecyclerView.Adapter<ContentAdapter.ContentHolder> implements View.OnClickListener {

        /**
         * One instance serves both buttons of every row, so a click is told apart only by the view
         * passed in.
         */
        @Override
        public void onClick(View v) {
            v.getId();
        }


        @NonNull
        @Override
        public ContentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView adds the item view itself.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.ylh_order_fragment_item_layout, parent, false);
            return new ContentHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ContentHolder holder, int position) {

            // position is valid only while the list size still matches what getItemCount last
            // returned.
            Order order = OrderMananger.getInstance().getAllOrders().get(position);

            // Glide ties the request to this fragment's context.
            Glide.with(getContext()).load(order.getImageUrl()).into(holder.orderItemImage);
            holder.orderItemDescTv.setText(order.getDesc());
            // The label resource comes first and the count follows, so a count of 3 is shown as
            // the label with "3" appended.
            holder.orderItemCountTv.setText(BaseOrderFragment.this.getText(R.string.ylh_counts) + String.valueOf(order.getCount()));
            holder.orderItempriceTv.setText(order.getPrice());


        }

        @Override
        public int getItemCount() {
            // Evaluated on every call, so the row count always follows the singleton's current
            // list.
            return OrderMananger.getInstance().getAllOrders().size();
        }

        class ContentHolder extends RecyclerView.ViewHolder {

            ImageView orderItemImage;
            TextView orderItemDescTv;
            TextView orderItempriceTv;
            TextView orderItemCountTv;
            TextView orderItemStateTv;
            Button orderItemLeftBtn;
            Button orderItemRightBtn;


            /**
             * Views are looked up once per holder and reused each time the holder is bound to
             * another order.
             */
            public ContentHolder(@NonNull View itemView) {
                super(itemView);

                orderItemImage = (ImageView) itemView.findViewById(R.id.ylh_order_fragment_item_iv);
                orderItemDescTv = (TextView) itemView.findViewById(R.id.ylh_order_fragment_item_desc_tv);
                orderItempriceTv = (TextView) itemView.findViewById(R.id.ylh_order_fragment_item_price_tv);
                orderItemCountTv = (TextView) itemView.findViewById(R.id.ylh_order_fragment_item_count);
                orderItemStateTv = (TextView) itemView.findViewById(R.id.ylh_order_fragment_item_state);
                orderItemLeftBtn = (Button) itemView.findViewById(R.id.ylh_order_fragment_item_left_btn);
                orderItemRightBtn = (Button) itemView.findViewById(R.id.ylh_order_fragment_item_right_btn);
                // Registered here rather than in onBindViewHolder, so the listener is set once per
                // holder and not on every rebind.
                orderItemLeftBtn.setOnClickListener(ContentAdapter.this);
                orderItemRightBtn.setOnClickListener(ContentAdapter.this);


            }
        }
    }

}
