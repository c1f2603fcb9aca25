package com.ralsavex.ylh.utils;

import android.content.Context;
import android.text.TextUtils;

import com.ralsavex.ylh.tools.SharedPreferencesUtils;

import java.util.UUID;

public class DeviceUtils {

    /**
     * A stable id of this device: made once and kept in the shared preferences.
     */
    public static String getPhoneCode(Context context) {
        String phoneCode = SharedPreferencesUtils.getString(context, "phoneCode");
        if (TextUtils.isEmpty(phoneCode)) {
            phoneCode = UUID.randomUUID().toString().replace("-", "");
            SharedPreferencesUtils.saveString(context, "phoneCode", phoneCode);
        }
        return phoneCode;
    }
}
