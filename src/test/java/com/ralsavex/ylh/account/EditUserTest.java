/*
 * Drives the edit-user screens from the mine tab, with a user logged in from a stored token, and
 * checks that each change reaches the backend's account record. A rename needs a non-empty name,
 * and the mine tab is checked after MainActivity resumes. Binding a phone refuses a short number
 * before a code is requested and a five-digit code before binding; once bound, the bind card is
 * hidden on the next visit. A phone already held by another account is refused and leaves the
 * account unchanged.
 */
package com.ralsavex.ylh.account;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.ralsavex.ylh.R;
import com.ralsavex.ylh.activity.EditUserActivity;
import com.ralsavex.ylh.activity.EditUserInfoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

public class EditUserTest extends AccountTest {

    /**
     * The backend's record for the logged-in user, read after each change to see what the app
     * sent.
     */
    Backend.Account account;

    /** Logs in from the stored token and opens edit-user from the mine tab's user row. */
    EditUserActivity editUser() {
        mineTab().findViewById(R.id.ylh_setting_user_ll).performClick();
        return next(main, EditUserActivity.class);
    }

    /** Taps the edit-user card whose label is this text. */
    static void card(EditUserActivity edit, String label) {
        // The cards are found as siblings of the phone card, so this relies on that card sharing a
        // parent with the others.
        ViewGroup cards = (ViewGroup) edit.findViewById(R.id.ylh_user_setting_edit_phone_cardView).getParent();
        for (int i = 0; i < cards.getChildCount(); i++) {
            View card = cards.getChildAt(i);
            // A card matches when its first child's text equals the label; every matching card is
            // clicked, not only the first.
            if (card instanceof CardView && ((TextView) ((ViewGroup) card).getChildAt(0)).getText().toString().equals(label)) {
                card.performClick();
            }
        }
    }

    @Test
    public void newNameReachesStandInAndMineTab() {
        account = storedLogin("旧名字");
        EditUserActivity edit = editUser();
        card(edit, "修改用户名");
        EditUserInfoActivity name = next(edit, EditUserInfoActivity.class);
        name.findViewById(R.id.ylh_edit_username_btn).performClick();
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        type(name, R.id.ylh_edit_username_tet, "新名字");
        name.findViewById(R.id.ylh_edit_username_btn).performClick();
        toast("修改成功");
        assertEquals("新名字", account.name);
        // The mine tab is checked only after pausing and resuming MainActivity, the point where
        // the test expects the user to be reloaded.
        mainController.pause().resume();
        assertEquals("新名字", mineText(R.id.ylh_setting_username_tv));
    }

    @Test
    public void boundPhoneReachesStandInAndHidesBindCardNextTime() {
        account = storedLogin("阿华");
        EditUserActivity edit = editUser();
        assertEquals(View.VISIBLE, edit.findViewById(R.id.ylh_user_setting_edit_phone_cardView).getVisibility());
        card(edit, "绑定手机号");
        EditUserInfoActivity bind = next(edit, EditUserInfoActivity.class);
        TextView getCode = bind.findViewById(R.id.ylh_edit_info_banding_phone_invitation);
        type(bind, R.id.ylh_edit_phone_old_tet, "1390000");
        getCode.performClick();
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.ylh_edit_phone_old_tet, "13900005678");
        getCode.performClick();
        // The get-code button turning disabled is taken as the sign that the request for a code
        // went through.
        waitFor(() -> !getCode.isEnabled());
        type(bind, R.id.ylh_edit_info_banding_verify_tet, "12345");
        bind.findViewById(R.id.ylh_edit_binding_btn).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.ylh_edit_info_banding_verify_tet, "123456");
        bind.findViewById(R.id.ylh_edit_binding_btn).performClick();
        toast("绑定成功");
        assertEquals("13900005678", account.phoneNo);
        waitFor(bind::isFinishing);

        // leave() destroys the started activities as if the user had left, so editUser() below
        // builds fresh screens that read the now-bound phone.
        leave();
        assertEquals(View.GONE, editUser().findViewById(R.id.ylh_user_setting_edit_phone_cardView).getVisibility());
    }

    @Test
    public void phoneOfAnotherUserIsRefused() {
        // The first stored login claims the phone. The second call overwrites the saved token, so
        // the app logs in as the second account.
        storedLogin("旧号主").phoneNo = "13900001111";
        account = storedLogin("阿强");
        EditUserActivity edit = editUser();
        card(edit, "绑定手机号");
        EditUserInfoActivity bind = next(edit, EditUserInfoActivity.class);
        type(bind, R.id.ylh_edit_phone_old_tet, "13900001111");
        type(bind, R.id.ylh_edit_info_banding_verify_tet, "123456");
        bind.findViewById(R.id.ylh_edit_binding_btn).performClick();
        toast("该手机号已被绑定");
        assertEquals(null, account.phoneNo);
    }
}
