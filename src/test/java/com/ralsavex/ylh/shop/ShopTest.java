package com.ralsavex.ylh.shop;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsavex.ylh.AppTest;
import com.ralsavex.ylh.MainActivity;
import com.ralsavex.ylh.R;
import com.ralsavex.ylh.activity.CommodityActivity;
import com.ralsavex.ylh.manager.AddressManager;
import com.ralsavex.ylh.manager.GoodsManger;
import com.ralsavex.ylh.manager.ShoppingcarManager;

import org.robolectric.shadows.ShadowToast;

import java.util.TreeMap;

import backend.Backend;

/** Shop tests: a logged-in stand-in user, the goods loaded by the home tab, and the screens the app opens. */
abstract class ShopTest extends AppTest {

    Backend.Account account;
    MainActivity main;

    /** A new stand-in user with these credits, logged in from the stored token, home tab loaded. */
    void login(int credits) {
        account = storedLogin("shopper");
        account.credits = credits;
        home();
    }

    /** Opens the main screen and waits for the home tab's goods list. */
    void home() {
        GoodsManger.getInstance().getGoodsDetailsList().clear();
        main = startMain();
        waitFor(() -> GoodsManger.getInstance().getGoodsDetailsList().size() == 6);
    }

    /** The home tab's card of a goods (ids 1..6 in the stand-in's order). */
    View card(int id) {
        return row(main.findViewById(R.id.ylh_main_fragment_recycler), id - 1);
    }

    CommodityActivity details(int id) {
        card(id).findViewById(R.id.ylh_main_fragment_cardView).performClick();
        return next(main, CommodityActivity.class);
    }

    /** Puts goods in the stand-in's cart the way goods details does. */
    void addToCart(int goodsId, int count) {
        answer(callback -> ShoppingcarManager.getInstance().addShoppingcar(
                GoodsManger.getInstance().getLocalGoodsDetailsById(String.valueOf(goodsId)), count, callback));
    }

    /** Saves an address in the stand-in the way AddAddressActivity does. */
    void address(String name, boolean preferred) {
        TreeMap<String, String> params = params();
        params.put("consignee", name);
        params.put("consignee_phone", "13800138000");
        params.put("city", "广东省广州市天河区");
        params.put("street", "体育西路1号");
        params.put("is_default", preferred ? "1" : "0");
        answer(callback -> AddressManager.getInstance().addAddress(context, params, callback));
    }

    TreeMap<String, String> params() {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("token", account.token);
        params.put("uid", account.uid);
        params.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        return params;
    }

    /** Waits for a list's row (laid out) and returns it. */
    static View row(RecyclerView list, int position) {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
