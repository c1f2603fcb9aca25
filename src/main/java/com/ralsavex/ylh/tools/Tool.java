/*
 * Static helpers that share no state: JSON and asset loading into beans, package version lookup,
 * time and date formatting, number parsing and rounding, sorting numeric strings, dp conversion,
 * MD5 hex digests of strings or files, and phone number checks. Helpers that catch exceptions log
 * the stack trace and return a default or partial result. The parsing helpers, bubbleSort and
 * dateToStamp let failures reach the caller.
 */
package com.ralsavex.ylh.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tool {

    //JsonObject转list
    public static List JsonToString(JSONObject jsonObject) {
        // Collects the object's values in the order its key iterator yields them, discarding the
        // keys; a key whose get throws JSONException is logged and skipped.
        List list = new ArrayList();
        Iterator<String> iterator = jsonObject.keys();
        String key = null;
        if (!iterator.hasNext()) {
            return list;
        }
        while (iterator.hasNext()) {
            key = iterator.next();
            try {
                list.add(jsonObject.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            // Falls back to 0 when the package lookup fails.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    //计算时间
    public static String formatSeconds(long sec) {
        // Picks the format by size: 45 gives 00:45, 125 gives 02:05, 3725 gives 01:02:05, and
        // 90061 gives 01天01:01:01 with days, hours, minutes and seconds.
        if (sec <= 0) {
            return "00:00";
        } else if (sec < 60) {
            return String.format(Locale.getDefault(), "00:%02d", sec % 60);
        } else if (sec < 3600) {
            return String.format(Locale.getDefault(), "%02d:%02d", sec / 60, sec % 60);
        } else if (sec > 86400) {
            return String.format(Locale.getDefault(), "%02d天%02d:%02d:%02d", sec / 86400, sec / 3600 % 24, sec % 3600 / 60, sec % 60);
        } else {
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", sec / 3600, (sec % 3600) / 60, sec % 60);
        }
    }

    public static int parseStringToINT(CharSequence charSequence) {
        // Throws NumberFormatException for text that is not a whole number; a null argument
        // becomes the text null and throws the same way.
        return Integer.parseInt(String.valueOf(charSequence));
    }

    public static double parseStringToDoubel(CharSequence charSequence) {
        return Double.parseDouble(String.valueOf(charSequence));
    }

    //四舍五入
    public static double formatDouble(double value) {
        // BigDecimal.valueOf goes through the double's shortest decimal text, so 1.005 rounds half
        // up to 1.01 rather than following its binary value; the result is a double again, so 2.50
        // comes back as 2.5.
        BigDecimal bigDecimal = BigDecimal.valueOf(value);
        bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.doubleValue();
    }

    // 排序算法
    public static ArrayList<String> bubbleSort(ArrayList<String> numbers) {

        // Sorts the list in place, ascending by integer value, and returns the same list after
        // size minus one full passes; non-numeric text throws NumberFormatException, and an empty
        // list is returned untouched.
        int size = numbers.size();
        int temp = 0;
        for (int i = 0; i < size - 1; i++) {

            for (int j = 0; j < size - 1; j++) {
                if (Integer.parseInt(numbers.get(j)) > Integer.parseInt(numbers.get(j + 1))) {
                    temp = Integer.valueOf(numbers.get(j + 1));
                    numbers.set(j+1,numbers.get(j));
                    // The value moved down is rewritten from its parsed int, so 007 is stored as 7
                    // after a swap, while the value moved up keeps its original text.
                    numbers.set(j,String.valueOf(temp));
                }
            }
        }
        return numbers;
    }

    //初始化本地数据
    public static <T> List<T> initParams(Context context, List<T> list, T bean,String path,String root) {
        // A null list gives null; otherwise the list is cleared and refilled, so after an
        // IOException or JSONException it comes back with whatever elements were added before the
        // failure.
        if (list == null) {
            return null;
        }
        list.clear();
        try {
            InputStream open = context.getResources().getAssets().open(path);
            String json = IOUtils.toString(open, "utf-8");
            JSONObject object = new JSONObject(json);
            // The asset must hold a JSON object whose root key maps to an array of objects.
            JSONArray jsonArray = object.getJSONArray(root);
            Gson gson = new Gson();
            for (int i = 0; i < jsonArray.length(); i++) {
                // bean is used only for its runtime class, so it must be non-null and of the
                // target type; the cast to Type works because Class implements Type.
                T t = gson.fromJson(jsonArray.getJSONObject(i).toString(), (Type) bean.getClass());
                list.add(t);
            }
            open.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    //dp转px
    public static int dpToPx(Context context, float dp) {
        // The product is truncated, not rounded: density 2.75 at 10 dp gives 27.5, returned as 27.
        return (int) (context.getResources().getDisplayMetrics().density * dp);
    }

    //毫秒转字符串
    public static String millisToString(long millis) {
        // This and millisToStringAli both format in the device's default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒", Locale.getDefault());
        return sdf.format(millis);
    }

    //毫秒转yyyy-MM-dd HH:mm:ss格式字符串
    public static String millisToStringAli(long millis) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return sdf.format(millis);
    }

    // MD5摘要，len为16时返回16位
    public static String md5(String string, int len) {
        // Null or empty input gives an empty string; the bytes come from the platform default
        // charset.
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        MessageDigest digest;
        String md5Str = "";
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(string.getBytes());
            byte[] bytes = digest.digest();
            StringBuffer sb = new StringBuffer("");
            int i = 0;
            for (i = 0; i < bytes.length; i++) {
                int temp = bytes[i];
                // Adding 256 maps a negative signed byte to 0 to 255, and values under 16 get a
                // leading zero, so each byte yields two hex digits, e.g. -1 becomes ff and 10
                // becomes 0a.
                if (temp < 0) {
                    temp += 256;
                }
                if (temp < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(temp));
            }
            // With len 16 the middle 16 of the 32 hex digits, indexes 8 to 23, are kept; any other
            // len returns all 32.
            if (len == 16) {
                md5Str = sb.toString().substring(8, 24);
            } else {
                md5Str = sb.toString();
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5Str;
    }

    public static String md5(String string) {
        return md5(string, 32);
    }

    public static String md5(File file) {
        // Returns an empty string for null, a directory or a missing file.
        if (file == null || !file.isFile() || !file.exists()) {
            return "";
        }
        FileInputStream in = null;
        String md5Str = "";
        byte[] buffer = new byte[8 * 1024];
        // Any failure while reading or digesting is logged and the empty string returned, since
        // the hex text is only built after the whole file has been digested.
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            int len;
            // Reads 8 KB at a time, so the file is never held in memory whole.
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            byte[] bytes = digest.digest();
            for (byte b : bytes) {
                String s = Integer.toHexString(0xFF & b);
                if (s.length() == 1) {
                    md5Str = md5Str + "0" + s;
                } else {
                    md5Str = md5Str + s;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return md5Str;
    }

    //验证手机号
    public static boolean isValidPhoneNumber(String phone) {
        if (phone == null || phone.isEmpty()) {
            return false;
        }
        // Accepts exactly 11 digits starting with 1 and a second digit from 3 to 9, so an 11-digit
        // string beginning 13 matches while one beginning 12, or a 10-digit one, does not.
        String pattern = "^1[3-9]\\d{9}$";
        return Pattern.matches(pattern, phone);
    }

    //获取应用包信息
    public static com.ralsavex.ylh.bean.PackageInfo getPackageInfo(Context context) {
        com.ralsavex.ylh.bean.PackageInfo packageInfo = new com.ralsavex.ylh.bean.PackageInfo();
        PackageManager packageManager = context.getPackageManager();
        try {
            android.content.pm.PackageInfo pi = packageManager.getPackageInfo(context.getPackageName(), 0);
            // getLongVersionCode needs API level 28 or later; if the lookup fails, the returned
            // bean keeps its default field values.
            long versionCode = pi.getLongVersionCode();
            String versionName = pi.versionName;
            String packageName = pi.packageName;
            packageInfo.setVserionName(versionName);
            packageInfo.setVersionCode(versionCode);
            packageInfo.setPackageName(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo;
    }

    //date转时间戳
    public static String dateToStamp(String data) throws ParseException {
        Log.e("YLH","dateToStamp = > "+data);
        // Parses in the default time zone, so the result is local midnight of that day in epoch
        // milliseconds; text that does not start with a yyyy-MM-dd date throws ParseException.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = simpleDateFormat.parse(data);
        long ts = date.getTime();
        return String.valueOf(ts);
    }
}
