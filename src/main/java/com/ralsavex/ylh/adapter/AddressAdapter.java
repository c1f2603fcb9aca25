/*
 * Binds a list of Address objects to rows showing consignee, phone, city and street, and marks one
 * row's box as the default. Until a box is tapped on this screen, the checked box follows the
 * user's preferred address id; after a tap it follows defaultCbId. Each holder keeps the address
 * id of its bound row. Taps on the box, the edit icon, the delete text or the row itself therefore
 * report that id and the row position to a single OnItemClickListener.
 */
package com.ralsavex.ylh.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsavex.ylh.R;
import com.ralsavex.ylh.bean.Address;
import com.ralsavex.ylh.manager.UserManager;

import java.util.ArrayList;
import java.util.List;

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.ViewHodler> {
    Activity activity;
    List<Address> addressList = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    /**
     * The address id picked as default on this screen, kept by id so that a row added or deleted
     * above it moves no mark. -1 means none has been picked yet; until then, the default comes from
     * the user's preferred address id.
     */
    int defaultCbId = -1;

    /**
     * The caller's list itself is kept, replacing the empty initial list, so the caller's later
     * changes show after a notify call.
     */
    public AddressAdapter(Activity activity, List<Address> addressList) {
        this.activity = activity;
        this.addressList = addressList;
    }

    @Override
    public ViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.ylh_address_item_layout, parent, false);
        // Holders capture the listener when they are created, so setOnItemListener must be called
        // before the list first lays out rows.
        return new ViewHodler(view,onItemClickListener);
    }

    @Override
    public void onBindViewHolder( ViewHodler holder, int position) {
        Address address = addressList.get(position);
        holder.nameTv.setText(address.getConsignee());
        holder.phoneTv.setText(address.getConsignee_phone());
        holder.cityTv.setText(address.getCity());
        holder.streetTv.setText(address.getStreet());
        // The address id is stored on the holder so click handlers report the bound address, not
        // just a position.
        holder.id = address.getId();
        // Once a pick has been made, each row whose id equals defaultCbId is checked and every
        // other row is cleared.
        if(defaultCbId != -1) {
            if(defaultCbId == address.getId()){
                holder.defaultCb.setChecked(true);
            }
            else{
                holder.defaultCb.setChecked(false);
            }
        }else {
            // Before any pick, only the row matching the preferred address is checked; a reused
            // row's box is cleared.
            holder.defaultCb.setChecked(address.getId() == UserManager.getInstance().getUser().getPreferredAddress());
        }
    }

    @Override
    public int getItemCount() {
        return addressList.size();
    }

    public void setOnItemListener(OnItemClickListener listener){
        this.onItemClickListener = listener;
    }

    /**
     * Holds one row's views and routes its four tappable parts to the listener, told apart by view
     * id.
     */
    public class ViewHodler extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView nameTv;
        TextView cityTv;
        TextView streetTv;
        TextView phoneTv;
        TextView delTv;
        CheckBox defaultCb;
        ImageView editIv;
        LinearLayout selectLayout;
        OnItemClickListener onItemClickListener;
        /**
         * Address id of the row currently bound to this holder, set in onBindViewHolder.
         */
        int id;

        public ViewHodler(View itemView, OnItemClickListener onItemClickListener) {
            super(itemView);
            this.onItemClickListener = onItemClickListener;
            nameTv = (TextView)itemView.findViewById(R.id.ylh_payment_address_name_tv);
            cityTv = (TextView)itemView.findViewById(R.id.ylh_payment_address_address_top_tv);
            streetTv = (TextView)itemView.findViewById(R.id.ylh_payment_address_address_bottom_iv);
            phoneTv = (TextView)itemView.findViewById(R.id.ylh_payment_address_phone_tv);
            delTv = (TextView)itemView.findViewById(R.id.ylh_address_del_tv);
            defaultCb = (CheckBox)itemView.findViewById(R.id.ylh_address_cb);
            editIv = (ImageView)itemView.findViewById(R.id.ylh_payment_address_edit_iv);
            selectLayout = (LinearLayout)itemView.findViewById(R.id.ylh_address_ll);
            defaultCb.setOnClickListener(this);
            delTv.setOnClickListener(this);
            editIv.setOnClickListener(this);
            selectLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.ylh_address_cb:
                    // The picked address id is stored and all rows rebound before the listener is
                    // told.
                    defaultCbId = id;
                    notifyDataSetChanged();
                    onItemClickListener.setOnItemSetDefaultListener(id,itemView,getLayoutPosition());

                    break;
                case R.id.ylh_payment_address_edit_iv:
                    // Edit passes the row's texts and default state as currently displayed, read
                    // back from its own views.
                    onItemClickListener.setOnItemEditListener(id,String.valueOf(nameTv.getText()), String.valueOf(phoneTv.getText()),String.valueOf(cityTv.getText()),String.valueOf(streetTv.getText()),defaultCb.isChecked(),getLayoutPosition());
                    break;
                case R.id.ylh_address_del_tv:
                    onItemClickListener.setOnItemDelListener(id,itemView,getLayoutPosition());
                    break;
                case R.id.ylh_address_ll:
                    onItemClickListener.setOnItemClickListener(id,itemView,getLayoutPosition());
                    break;

            }
        }
    }
    /**
     * Row callbacks. Each one receives the address id and the row's layout position; edit also
     * receives the displayed fields.
     */
    public interface OnItemClickListener {
        void setOnItemClickListener(int id, View view, int position);
        void setOnItemSetDefaultListener(int id, View view, int position);
        void setOnItemDelListener(int id, View view, int position);
        void setOnItemEditListener(int id, String name, String phone, String city, String street, boolean isDefault, int position);
    }
}
