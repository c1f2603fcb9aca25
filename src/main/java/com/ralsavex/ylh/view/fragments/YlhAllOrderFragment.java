/*
 * Lists every order held by OrderMananger in a RecyclerView, or shows an empty-state layout with a
 * shopping button when there are none. The emptiness check runs once in onCreateView. The adapter
 * keeps no copy: getItemCount and onBindViewHolder each read getAllOrders() from the manager at
 * call time, and a single adapter instance doubles as the click listener for both buttons on every
 * row.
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
import com.ralsavex.ylh.tools.Tool;

public class YlhAllOrderFragment extends Fragment {
    private static final String EXTRA_CONTENT = "content";
    /**
     * Empty-state container, made visible only when the order list is empty as the view is
     * created.
     */
    private LinearLayout emptyShoppingcarll;
    private Button toShoppingBtn;

    public YlhAllOrderFragment() {
    }

    /**
     * Stores content in the arguments Bundle under EXTRA_CONTENT; the no-arg constructor plus
     * setArguments keeps it across recreation.
     */
    public static YlhAllOrderFragment newInstance(String content) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_CONTENT, content);
        YlhAllOrderFragment contentFragment = new YlhAllOrderFragment();
        contentFragment.setArguments(bundle);
        return contentFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ylh_order_fragment_layout, null);

        emptyShoppingcarll = view.findViewById(R.id.ylh_order_fragment_no_item_ll);
        RecyclerView recyclerView = (RecyclerView)view.findViewById(R.id.ylh_order_fragment_recycler);
        toShoppingBtn = view.findViewById(R.id.ylh_order_fragment_to_shopping_btn);

        //订单列表是否为空
        if (OrderMananger.getInstance().getAllOrders().size() == 0) {
            // With no orders the list is hidden, no adapter is set and the button listener is
            // attached; orders added later do not appear in this view because it never gets an
            // adapter.
            emptyShoppingcarll.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            setClickListener();
            return view;
        }
        // A non-empty list gets a vertical LinearLayoutManager and a fresh ContentAdapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new ContentAdapter());

        return view;
    }

    private void setClickListener() {
        toShoppingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Implements OnClickListener so ContentHolder can register this one adapter on both row
     * buttons; onClick tells them apart by view id.
     */
    private class ContentAdapter extends RecyclerView.Adapter<ContentAdapter.ContentHolder> implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ylh_order_fragment_item_left_btn:

                    break;

                case R.id.ylh_order_fragment_item_right_btn:

                    break;
            }
        }

        @NonNull
        @Override
        public ContentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false so the row takes the RecyclerView's layout params while
            // RecyclerView itself adds it.
            View view = LayoutInflater.from(getActivity())
                    .inflate(R.layout.ylh_order_fragment_item_layout, parent,false);

            return new ContentHolder(view);
        }

        /**
         * Fills one row from the order at position: Glide loads the image URL, then description,
         * count as the ylh_counts text followed by the number (count 3 gives that text then "3"),
         * price, creation time via Tool.millisToString, order number and status label.
         */
        @Override
        public void onBindViewHolder(@NonNull ContentHolder holder, int position) {
            // position indexes getAllOrders() directly, so the list must not shrink between
            // getItemCount and binding or get(position) throws IndexOutOfBoundsException.
            Order order = OrderMananger.getInstance().getAllOrders().get(position);
            //订单图片
            Glide.with(YlhAllOrderFragment.this.getContext()).load(order.getImageUrl()).into(holder.orderItemImage);
            //订单描述
            holder.orderItemDescTv.setText(order.getDesc());
            //订单数量
            holder.orderItemCountTv.setText(getText(R.string.ylh_counts) + (String.valueOf(order.getCount())));
            //订单价格
            holder.orderItempriceTv.setText(order.getPrice());
            //订单创建时间
            holder.createTimeTv.setText(Tool.millisToString(order.getCreateTime()));
            //订单编号
            holder.orderNoTv.setText(order.getYlhOid());
            //订单状态
            int stateCode=-1;
            // Known status strings map to 0–3. Any other value leaves -1 and clears the text, so a
            // recycled holder does not keep the previous row's state. A null status throws
            // NullPointerException in this switch.
            switch (order.getOrderStatus()){
                case "未支付":
                    stateCode=0;
                    break;
                case "支付成功":
                    stateCode=1;
                    break;
                case "待收货":
                    stateCode=2;
                    break;
                case "已签收":
                    stateCode=3;
                    break;
            }
            // Maps stateCode to a string resource. Example: status "支付成功" gives stateCode 1, so
            // the row shows R.string.ylh_for_sendding.
            switch (stateCode){
                case 0:
                    holder.orderItemStateTv.setText(getText(R.string.ylh_for_payment));
                    break;
                case 1:
                    holder.orderItemStateTv.setText(getText(R.string.ylh_for_sendding));
                    break;
                case 2:
                    holder.orderItemStateTv.setText(getText(R.string.ylh_for_collet));
                    break;
                case 3:
                    holder.orderItemStateTv.setText(getText(R.string.ylh_signin));
                    break;
                default:
                    holder.orderItemStateTv.setText("");
                    break;
            }
        }

        /**
         * Reads the live size each call, the same list onBindViewHolder indexes.
         */
        @Override
        public int getItemCount() {
            return  OrderMananger.getInstance().getAllOrders().size();
        }

        /**
         * Holds the row's views, looked up once when the holder is created so binding does not
         * repeat findViewById.
         */
        class ContentHolder extends RecyclerView.ViewHolder {
            ImageView orderItemImage;
            TextView orderItemDescTv;
            TextView orderItempriceTv;
            TextView orderItemCountTv;
            TextView orderItemStateTv;
            Button orderItemLeftBtn;
            Button orderItemRightBtn;
            TextView createTimeTv;
            TextView orderNoTv;

            public ContentHolder(@NonNull View itemView) {
                super(itemView);

                orderItemImage = itemView.findViewById(R.id.ylh_order_fragment_item_iv);
                orderItemDescTv =itemView.findViewById(R.id.ylh_order_fragment_item_desc_tv);
                orderItempriceTv = itemView.findViewById(R.id.ylh_order_fragment_item_price_tv);
                orderItemCountTv = itemView.findViewById(R.id.ylh_order_fragment_item_count);
                orderItemStateTv = itemView.findViewById(R.id.ylh_order_fragment_item_state);
                orderItemLeftBtn = itemView.findViewById(R.id.ylh_order_fragment_item_left_btn);
                orderItemRightBtn = itemView.findViewById(R.id.ylh_order_fragment_item_right_btn);
                createTimeTv = itemView.findViewById(R.id.ylh_order_fragment_item_create_time_tv);
                orderNoTv = itemView.findViewById(R.id.ylh_order_fragment_item_order_no_tv);

                orderItemLeftBtn.setOnClickListener(ContentAdapter.this);
                orderItemRightBtn.setOnClickListener(ContentAdapter.this);
            }
        }
    }
}
