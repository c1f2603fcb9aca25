/*
 * Shows the orders awaiting payment held by the OrderMananger singleton, either as a vertical list
 * or as an empty-state panel with a shopping button. onCreateView checks the list size once when
 * the view is built. If the list is empty it hides the recycler and wires the button; otherwise it
 * attaches ContentAdapter. The adapter reads the same singleton list on every getItemCount and
 * onBindViewHolder call instead of holding a copy. Each row holder registers the adapter itself as
 * the click listener for its two buttons, and onClick tells them apart by view id.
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

public class YlhForPaymentOrderFragment extends Fragment {
    /**
     * Bundle key under which newInstance stores its content string.
     */
    private static final String EXTRA_CONTENT = "content";
    private Button toShoppingBtn;
    /**
     * Puts content into the arguments bundle, which the framework keeps when it recreates the
     * fragment, unlike a constructor parameter.
     */
    public static YlhForPaymentOrderFragment newInstance(String content){
        Bundle args = new Bundle();
        args.putString(EXTRA_CONTENT,content);
        YlhForPaymentOrderFragment fragment = new YlhForPaymentOrderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ylh_order_fragment_layout,null);
        LinearLayout emptyShoppingcarll = (LinearLayout) view.findViewById(R.id.ylh_order_fragment_no_item_ll);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.ylh_order_fragment_recycler);
        toShoppingBtn = (Button)view.findViewById(R.id.ylh_order_fragment_to_shopping_btn);
        // The empty check runs only when the view is created, so orders added later are not shown
        // until the view is rebuilt.
        if(OrderMananger.getInstance().getForPaymentOrders().size() == 0){
            emptyShoppingcarll.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            // The button listener is set only in the empty case; in the list case toShoppingBtn is
            // looked up but given no listener.
            setClickListener();
        }else{
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(new ContentAdapter());
        }
        return view;
    }
    private void setClickListener(){
        toShoppingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }
    /**
     * Keeps no copy of the orders, so position N in onBindViewHolder is index N of whatever the
     * manager holds at bind time.
     */
    private class ContentAdapter extends RecyclerView.Adapter<ContentAdapter.ContentHolder> implements View.OnClickListener{

        @Override
        public ContentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflating with the parent but attachToRoot false gives the row layout params from
            // the RecyclerView and leaves attaching the row to the RecyclerView.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.ylh_order_fragment_item_layout,parent,false);
            return new ContentHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ContentHolder holder, int position) {
            // Indexes the live manager list, relying on getItemCount having returned its current
            // size; if the list shrinks without a notify, get throws IndexOutOfBoundsException.
            Order order = OrderMananger.getInstance().getForPaymentOrders().get(position);
            // Loading into a recycled holder's ImageView makes Glide cancel that view's earlier
            // request, so a reused row does not show the previous order's image.
            Glide.with(YlhForPaymentOrderFragment.this.getContext()).load(order.getImageUrl()).into(holder.orderItemImage);
            holder.orderItemDescTv.setText(order.getDesc());
            // The localized prefix is joined to the count as a String, so any styling in the
            // resource text is lost; for prefix text T and count 3 the view shows T3.
            holder.orderItemCountTv.setText(getText(R.string.ylh_counts)+String.valueOf(order.getCount()));
            holder.orderItempriceTv.setText(order.getPrice());
        }

        @Override
        public int getItemCount() {

            return OrderMananger.getInstance().getForPaymentOrders().size();
        }

        /**
         * Looks up the row's views once per holder, so binding does not repeat the findViewById
         * calls.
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
                orderItemImage = (ImageView) itemView.findViewById(R.id.ylh_order_fragment_item_iv);
                orderItemDescTv = (TextView) itemView.findViewById(R.id.ylh_order_fragment_item_desc_tv);
                orderItempriceTv = (TextView) itemView.findViewById(R.id.ylh_order_fragment_item_price_tv);
                orderItemCountTv = (TextView) itemView.findViewById(R.id.ylh_order_fragment_item_count);
                orderItemStateTv = (TextView) itemView.findViewById(R.id.ylh_order_fragment_item_state);
                orderItemLeftBtn = (Button) itemView.findViewById(R.id.ylh_order_fragment_item_left_btn);
                orderItemRightBtn = (Button) itemView.findViewById(R.id.ylh_order_fragment_item_right_btn);
                // One listener serves every row; onClick receives only the clicked button, not the
                // row position.
                orderItemLeftBtn.setOnClickListener(ContentAdapter.this);
                orderItemRightBtn.setOnClickListener(ContentAdapter.this);
            }
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.ylh_order_fragment_item_left_btn:

                    break;
                case R.id.ylh_order_fragment_item_right_btn:

                    break;
            }
        }
    }
}
