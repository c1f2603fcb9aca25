/*
 * Tests the shipping-address screens against the account's stored address list in account.state.
 * save opens the form from a tap, fills it, finishes it and passes the form's result back to
 * AddressActivity by hand, because Robolectric does not deliver activity results by itself. agree
 * then compares every row on screen with every stored address, ignoring order. The other tests
 * cover the form's check order, the ten-address limit, login for guests, and the toasts shown when
 * the account state refuses a load, add, edit, default or delete.
 */
package com.ralsavex.ylh.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsavex.ylh.R;
import com.ralsavex.ylh.activity.AddAddressActivity;
import com.ralsavex.ylh.activity.AddressActivity;
import com.ralsavex.ylh.manager.AddressManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AddressTest extends ShopTest {

    AddressActivity addresses() {
        // setup() runs the activity through create, start and resume, but the list gets its
        // adapter only later, so the wait that follows is needed before any row is read.
        AddressActivity addresses = Robolectric.buildActivity(AddressActivity.class).setup().get();
        // Blocks until the adapter is set; before that, getAdapter() would return null in row and
        // agree.
        waitFor(() -> ((RecyclerView) addresses.findViewById(R.id.ylh_address_recycler)).getAdapter() != null);
        return addresses;
    }

    /** Fills the form; a region is picked in the city picker (first province, city and district). */
    static void fill(AddAddressActivity form, String name, String phone, boolean region, String street) {
        ((EditText) form.findViewById(R.id.ylh_add_address_consignee_name_et)).setText(name);
        ((EditText) form.findViewById(R.id.ylh_add_address_consignee_phone_et)).setText(phone);
        // When region is false, the region is left empty, which the form-order test relies on to
        // reach the region prompt.
        if (region) {
            // The city icon opens a dialog; the ListView is searched for in its decor view because
            // the helper has no id to look it up by.
            form.findViewById(R.id.ylh_add_address_consignee_city_iv).performClick();
            ListView picker = listView((ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView());
            // Clicks item 0 three times on the same ListView, once per level, so it assumes the
            // picker reuses one list for province, city and district; the first entries give
            // "广东省广州市天河区".
            for (int level = 0; level < 3; level++) {
                picker.performItemClick(null, 0, 0);
            }
        }
        ((EditText) form.findViewById(R.id.ylh_add_address_consignee_street_et)).setText(street);
    }

    /**
     * Searches depth-first in child order and returns the first ListView found, or null if the
     * tree has none.
     */
    static ListView listView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            ListView found = child instanceof ListView ? (ListView) child
                    : child instanceof ViewGroup ? listView((ViewGroup) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Saves the form AddressActivity opened with a tap on view, made preferred if asked, and hands its result back. */
    void save(AddressActivity addresses, View tapped, String name, String street, boolean preferred) {
        // Tapping either the add button or a row's edit icon is expected to start
        // AddAddressActivity.
        tapped.performClick();
        // Peeking leaves the intent queued so next can still start it, and keeps it so
        // receiveResult can match the request.
        Intent request = shadowOf(addresses).peekNextStartedActivity();
        // Phone "13800138000" passes the format check, and fill always picks a region here.
        AddAddressActivity form = next(addresses, AddAddressActivity.class);
        fill(form, name, "13800138000", true, street);
        if (preferred) {
            ((CompoundButton) form.findViewById(R.id.ylh_add_address_consignee_default_switch)).setChecked(true);
        }
        form.findViewById(R.id.ylh_address_add_address).performClick();
        // The form finishes itself only after the save is answered, so reading the result any
        // earlier could miss it.
        waitFor(form::isFinishing);
        // Hands the finished form's result code and intent to AddressActivity, which then
        // refreshes its list.
        shadowOf(addresses).receiveResult(request, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
    }

    /**
     * Matches on the exact name text and returns the first row that matches, or null, which
     * callers then dereference.
     */
    View row(AddressActivity addresses, String name) {
        RecyclerView list = addresses.findViewById(R.id.ylh_address_recycler);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (text(row(list, i), R.id.ylh_payment_address_name_tv).equals(name)) {
                return row(list, i);
            }
        }
        return null;
    }

    /** The list shown and the stand-in's addresses agree: same names, streets and regions. */
    void agree(AddressActivity addresses, String... expected) {
        // Each row is keyed as name, region text and street text, in the same order as the stored
        // consignee, city and street.
        List<String> shown = new ArrayList<>();
        RecyclerView list = addresses.findViewById(R.id.ylh_address_recycler);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            shown.add(text(row(list, i), R.id.ylh_payment_address_name_tv) + " " + text(row(list, i), R.id.ylh_payment_address_address_top_tv)
                    + " " + text(row(list, i), R.id.ylh_payment_address_address_bottom_iv));
        }
        List<String> saved = new ArrayList<>();
        // Throws if the account has no "addresses" list yet, so call this only after at least one
        // add.
        for (Object address : (List<?>) account.state.get("addresses")) {
            Map<?, ?> fields = (Map<?, ?>) address;
            saved.add(fields.get("consignee") + " " + fields.get("city") + " " + fields.get("street"));
        }
        // Both sides are sorted because the list order on screen need not match the stored order.
        Collections.sort(shown);
        Collections.sort(saved);
        assertEquals(saved, shown);
        // Only the number of expected names is checked; the names themselves come from the
        // equality above.
        assertEquals(expected.length, shown.size());
    }

    /**
     * Two adds, one of them preferred, then an edit, a default change and a delete; after each
     * step the list on screen must still match the stored addresses.
     */
    @Test
    public void addEditSetDefaultAndDeleteKeepTheListAndTheStandInAlike() {
        login(0);
        AddressActivity addresses = addresses();
        save(addresses, addresses.findViewById(R.id.ylh_address_add_address), "王小明", "体育西路1号", false);
        save(addresses, addresses.findViewById(R.id.ylh_address_add_address), "李小红", "天河路2号", true);
        agree(addresses, "王小明", "李小红");
        assertEquals("广东省广州市天河区", text(row(addresses, "王小明"), R.id.ylh_payment_address_address_top_tv));
        save(addresses, row(addresses, "王小明").findViewById(R.id.ylh_payment_address_edit_iv), "王小明", "新港中路3号", false);
        agree(addresses, "王小明", "李小红");
        assertEquals("新港中路3号", text(row(addresses, "王小明"), R.id.ylh_payment_address_address_bottom_iv));
        // Each row's check box must be checked exactly when its stored id is
        // account.preferredAddress.
        for (Object address : (List<?>) account.state.get("addresses")) {
            Map<?, ?> fields = (Map<?, ?>) address;
            CompoundButton mark = row(addresses, (String) fields.get("consignee")).findViewById(R.id.ylh_address_cb);
            assertEquals(fields.get("id").equals(account.preferredAddress), mark.isChecked());
        }
        // The default is committed only by the title's right icon, which leaves the first stored
        // address (王小明's) as preferred.
        row(addresses, "王小明").findViewById(R.id.ylh_address_cb).performClick(); // the lower row
        addresses.findViewById(R.id.ylh_title_right_iv).performClick();
        toast("修改成功");
        Map<?, ?> other = (Map<?, ?>) ((List<?>) account.state.get("addresses")).get(0);
        assertEquals(other.get("id"), account.preferredAddress);
        row(addresses, "李小红").findViewById(R.id.ylh_address_del_tv).performClick();
        // Both waits are needed: the delete reaches the stored list first, and the adapter count
        // drops later.
        waitFor(() -> ((List<?>) account.state.get("addresses")).size() == 1);
        waitFor(() -> ((RecyclerView) addresses.findViewById(R.id.ylh_address_recycler)).getAdapter().getItemCount() == 1);
        agree(addresses, "王小明");
        // With one address left, that row shows as the default.
        assertEquals(true, ((CompoundButton) row(addresses, "王小明").findViewById(R.id.ylh_address_cb)).isChecked());
    }

    @Test
    public void deletingAnotherIdKeepsTheAddressesLeft() {
        // getDelAddress removes the second id from the first, underscore-joined list: "7_8" minus
        // "8" gives "7", and "8" minus "8" gives "".
        assertEquals("7", AddressManager.getInstance().getDelAddress("7", "8"));
        assertEquals("7", AddressManager.getInstance().getDelAddress("7_8", "8"));
        assertEquals("", AddressManager.getInstance().getDelAddress("8", "8"));
    }

    @Test
    public void theFormChecksNamePhoneFormatRegionAndStreetInThatOrder() {
        login(0);
        Intent add = new Intent(context, AddAddressActivity.class).putExtra("addressTag", "addAddressTag");
        AddAddressActivity form = Robolectric.buildActivity(AddAddressActivity.class, add).setup().get();
        // Each row holds name, phone, street and the expected toast; the region stays unpicked, so
        // the four prompts come in this order.
        String[][] steps = {{"", "", "", "请输入姓名"}, {"王小明", "", "", "请输入手机号"}, {"王小明", "12345", "", "请输入正确手机号"},
                {"王小明", "13800138000", "", "请输入所在地区"}};
        for (String[] step : steps) {
            fill(form, step[0], step[1], false, step[2]);
            form.findViewById(R.id.ylh_address_add_address).performClick();
            assertEquals(step[3], ShadowToast.getTextOfLatestToast());
        }
        // Only after a region is picked does the empty street trigger its own prompt.
        fill(form, "王小明", "13800138000", true, "");
        form.findViewById(R.id.ylh_address_add_address).performClick();
        assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast());
        // No step is saved, so the account never gets an address list.
        assertNull(account.state.get("addresses"));
    }

    @Test
    public void atMostTenAddressesAndGuestsMustLogIn() {
        // With no login, opening the list only toasts a login prompt.
        Robolectric.buildActivity(AddressActivity.class).setup();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        login(0);
        for (int i = 0; i < 10; i++) {
            address("收货人" + i, false);
        }
        AddressActivity addresses = addresses();
        addresses.findViewById(R.id.ylh_address_add_address).performClick();
        // At ten stored addresses the add tap is refused on the device with no form started, as
        // the null from getNextStartedActivity shows.
        assertEquals("最多十条地址,当前地址已满,请删除一些后再添加", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(addresses).getNextStartedActivity());
    }

    @Test
    public void aFailedLoadIsToastedAndAnAddAfterItIsTaken() {
        login(0);
        String token = account.token;
        account.token = "renewed"; // the stand-in refuses the load, then takes the add
        // start instead of addresses(), because a refused load never sets the adapter and
        // addresses() would keep waiting for it.
        AddressActivity addresses = start(Robolectric.buildActivity(AddressActivity.class));
        toast("token已过期");
        // Restoring the token lets the following add succeed even though the first load failed.
        account.token = token;
        save(addresses, addresses.findViewById(R.id.ylh_address_add_address), "王小明", "体育西路1号", false);
        assertEquals(1, account.list("addresses").size());
    }

    @Test
    public void refusedDefaultAndDeleteAreToasted() {
        login(0);
        address("王小明", false);
        AddressActivity addresses = addresses();
        // The row is read before the list is cleared, so its views stay usable once the stored
        // address is gone.
        View row = row(addresses, "王小明");
        account.list("addresses").clear(); // deleted on another device
        row.findViewById(R.id.ylh_address_cb).performClick();
        addresses.findViewById(R.id.ylh_title_right_iv).performClick();
        toast("地址不存在");
        // Reset so the second assertion can only see the delete's toast.
        ShadowToast.reset();
        row.findViewById(R.id.ylh_address_del_tv).performClick();
        toast("地址不存在");
    }

    @Test
    public void refusedAddAndEditAreToasted() {
        login(0);
        for (int i = 0; i < 10; i++) {
            address("收货人" + i, false);
        }
        Intent add = new Intent(context, AddAddressActivity.class).putExtra("addressTag", "addAddressTag");
        // The add form is started directly, skipping AddressActivity's own ten-address check, so
        // the refusal here must come from the account state.
        AddAddressActivity form = start(Robolectric.buildActivity(AddAddressActivity.class, add));
        fill(form, "王小明", "13800138000", true, "体育西路1号");
        form.findViewById(R.id.ylh_address_add_address).performClick();
        toast("最多十条地址");
        // An address deleted on another device.
        Intent edit = new Intent(context, AddAddressActivity.class).putExtra("addressTag", "editAddressTag").putExtra("consigneeId", 0);
        form = start(Robolectric.buildActivity(AddAddressActivity.class, edit));
        fill(form, "王小明", "13800138000", true, "体育西路1号");
        form.findViewById(R.id.ylh_address_add_address).performClick();
        toast("地址不存在");
    }
}
