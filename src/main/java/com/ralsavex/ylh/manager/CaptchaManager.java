/*
 * Fetches a captcha image and checks a typed code against it, reporting each outcome to the
 * caller's Handler as a Message. The Message's what is one of the four codes, and its obj is a
 * Bitmap or a message text. getCaptcha has to come before verifyCaptcha: the first Set-Cookie
 * value of the image reply is cut to its name=value part and stored in the static sessionStr,
 * which the verify request sends back as its cookie header. Both calls sign the device info and a
 * time in seconds, add configId unsigned, and build a GET URL. OkHttp runs the callbacks on a
 * worker thread, so the Handler carries results to its own thread.
 */
package com.ralsavex.ylh.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ralsavex.ylh.http.HttpConstants;
import com.ralsavex.ylh.http.HttpUtils;
import com.ralsavex.ylh.utils.DeviceUtils;

import java.io.IOException;
import java.util.List;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CaptchaManager {

    public static final int CAPTCHA_ERROR_CODE = 10001;
    public static final int CAPTCHA_SUCCESS_CODE = 10002;

    public static final int CAPTCHA_VERIFY_SUCCESS_CODE = 10003;
    public static final int CAPTCHA_VERIFY_ERROR_CODE = 10004;

    private static final CaptchaManager INSTANCE = new CaptchaManager();

    /**
     * Shared by all callers and starts empty, so a verify sent before any image reply carries an
     * empty cookie.
     */
    private static String sessionStr = "";
    public static String captchaCode = "";

    private CaptchaManager(){}

    public static CaptchaManager getInstance(){return INSTANCE;}







    public void getCaptcha(Context context,Handler handler){


        TreeMap<String,String> params = new TreeMap<>();
        String deviceInfo = DeviceUtils.getPhoneCode(context);
        params.put("deviceInfo",deviceInfo);
        params.put("time",String.valueOf(System.currentTimeMillis()/1000));
        String sign = HttpUtils.getSign(params);
        params.put("sign",sign);
        params.put("configId","1");

        String url = "http://203.0.113.10:8001/api/getCaptcha";


        url = HttpUtils.getUrlParams(url,params);

        doGetAysn(url,handler);




    }




    /**
     * The typed code is signed together with the device info and the time; configId is added after
     * the sign.
     */
    public void verifyCaptcha(Context context,String code,Handler handler){

        TreeMap<String,String> params = new TreeMap<>();
        params.put("code",code);
        params.put("time",String.valueOf(System.currentTimeMillis()/1000));
        String deviceInfo = DeviceUtils.getPhoneCode(context);
        params.put("deviceInfo",deviceInfo);
        String sign = HttpUtils.getSign(params);
        params.put("sign",sign);
        params.put("configId","1");

        String url = "http://203.0.113.10:8001/api/verifyCaptcha";


        url = HttpUtils.getUrlParams(url,params);

        doVerifyCaptchaAysn(url,handler);


    }


    // Sends the session cookie obtained with the captcha image
    private void doVerifyCaptchaAysn(String url,final Handler handler){

        // A new client is made for each call, and OkHttp's default client keeps no cookies, so the
        // header below is the only link to the image request.
        OkHttpClient client = new OkHttpClient();

        Call call = client.newCall(new Request.Builder().url(url).addHeader("cookie",sessionStr).build());

        Log.e("YLH","url : "+url);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                Message msg = new Message();
                msg.obj = "图文验证码,验证失败";
                msg.what = CAPTCHA_VERIFY_ERROR_CODE;
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // Only an HTTP success whose JSON code equals RESULT_SUESSES_CODE posts the verify
                // success. Any other code, unparseable JSON or an HTTP error falls through to the
                // failure message below.
                if(response.isSuccessful()){


                    JSONObject jsonObject = new JSONObject();
                    String responseStr = response.body().string();

                    Log.e("YLH","responseStr : "+responseStr);
                    try {
                        jsonObject = new JSONObject(responseStr);
                        int code = jsonObject.getInt("code");
                        if(code == HttpConstants.RESULT_SUESSES_CODE)
                        {

                            Message msg = new Message();
                            msg.obj = "图文验证码,验证成功";
                            msg.what = CAPTCHA_VERIFY_SUCCESS_CODE;
                            handler.sendMessage(msg);
                            return;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                response.close();
                Message msg = new Message();
                msg.obj = "图文验证码,验证失败";
                msg.what = CAPTCHA_VERIFY_ERROR_CODE;
                handler.sendMessage(msg);

            }
        });
    }


    private void doGetAysn(String url, final Handler handler){

        OkHttpClient client = new OkHttpClient();

        Call call = client.newCall(new Request.Builder().url(url).build());


        Log.e("YLH","url : "+url);

       
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message msg = new Message();
                msg.obj = "获取图文验证失败,请重新获取";
                msg.what = CAPTCHA_ERROR_CODE;
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                if(response.isSuccessful()){



                    // decodeByteArray returns null for bytes it cannot decode as an image, and
                    // that null is still sent with the success code.
                    byte[] data = response.body().bytes();
                    Bitmap bitmap = BitmapFactory.decodeByteArray(data,0,data.length);


                    Message msg = new Message();
                    msg.what = CAPTCHA_SUCCESS_CODE;
                    msg.obj = bitmap;
                    handler.sendMessage(msg);


                }else{
                    response.close();
                    Message msg = new Message();
                    msg.obj = "获取图文验证失败,请重新获取";
                    msg.what = CAPTCHA_ERROR_CODE;
                    handler.sendMessage(msg);
                }

                // Keep the session cookie for the later verification request
                Headers headers = response.headers();
                Log.e("YLH","header "+headers.names());
                // Read on both the success and the error path, so an error reply that sets a
                // cookie also replaces the session.
                List<String> cookies = headers.values("Set-Cookie");
                Log.d("YLH", "onResponse-size: " +cookies.size() );
                if(!cookies.isEmpty()){
                    // Only the first Set-Cookie header is kept. For sid=abc; Path=/ the stored
                    // value is sid=abc, and a value with no semicolon is kept whole.
                    String session = cookies.get(0);
                    int end = session.indexOf(";");
                    sessionStr = end < 0 ? session : session.substring(0, end);
                    Log.e("YLH","session is set");
                }


            }
        });


    }


}
