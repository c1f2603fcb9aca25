/*
 * Sends HTTP GET and POST requests with OkHttp and turns each reply into a ResponseData for an
 * HttpCallback. Each method follows the same steps: read the body, fail on any HTTP status other
 * than 200, parse the JSON fields code, msg and data, then call onSuccess only when the body's
 * code equals RESULT_SUESSES_CODE, otherwise onFail. Network errors reach onFail with
 * HTTP_EXCEPTION_ERROR_CODE. No callback runs on the calling thread: replies arrive on an OkHttp
 * worker thread or on a newly started thread, so callers must switch threads before touching UI.
 */
package com.ralsavex.ylh.http;

import android.text.TextUtils;
import android.util.Log;

import com.ralsavex.ylh.callback.HttpCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import static com.ralsavex.ylh.http.HttpConstants.HTTP_EXCEPTION_ERROR_CODE;
import static com.ralsavex.ylh.http.HttpConstants.RESULT_SUESSES_CODE;

public class HttpApi {
    /**
     * Eagerly created singleton; the private constructor keeps getInstance the only way to obtain
     * it.
     */
    private static final HttpApi INSTANCE = new HttpApi();
    /**
     * Client shared across calls; only doGetSync uses it, since the other two methods build a
     * fresh client per request.
     */
    private static OkHttpClient okHttpClient = new OkHttpClient();
    /**
     * Fully qualified class name, used as the log tag.
     */
    private final String TAG = this.getClass().getName();

    private HttpApi() {

    }

    public static HttpApi getInstance() {
        return INSTANCE;
    }

    /**
     * Asynchronous GET: enqueue returns at once and the callback later fires on an OkHttp worker
     * thread.
     */
    public void doGetAsyn(String url, HttpCallback callback) {
        // Local client shadows the static one, so each call gets its own OkHttpClient.
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        final Call call = okHttpClient.newCall(request);
        Log.e(TAG, "url : "+ url);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFail(HTTP_EXCEPTION_ERROR_CODE, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the status check; string() consumes and closes it, so it
                // cannot be read a second time.
                String data = response.body().string();
                Log.e(TAG, "responseStr : "+ data);
                int resultCode = response.code();
                // The HTTP status is checked separately from the code inside the body; any non-200
                // status goes to onFail with that status and a fixed message, and the body is not
                // parsed.
                if (resultCode != 200) {
                    callback.onFail(resultCode, "--当前网络异常,请稍后重试--");
                    return;
                }
                ResponseData responseData = new ResponseData();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject = new JSONObject(data);
                    // Code and msg are set before data, so a malformed data field that escapes to
                    // the outer catch still leaves them filled in.
                    responseData.setCode(jsonObject.getInt("code"));
                    responseData.setMsg(jsonObject.getString("msg"));
                    // getString returns the field's text form, so an object or an array both pass
                    // this check; getJSONObject is tried first and getJSONArray is the fallback. A
                    // missing data key throws and is handled by the outer catch.
                    if (!TextUtils.isEmpty(jsonObject.getString("data"))){
                        try {
                            responseData.setData(jsonObject.getJSONObject("data"));
                        } catch (JSONException e) {
                            responseData.setData(jsonObject.getJSONArray("data"));
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.e(TAG, "responseData : "+ responseData);
                int code = responseData.getCode();
                String msg = responseData.getMsg();
                Log.e(TAG, "code : "+ code);
                Log.e(TAG, "msg : "+ msg);
                // Success is decided by the body's code, not the HTTP status: for example a 200
                // reply whose body holds code 305 calls onFail(305, msg).
                if ( code!= RESULT_SUESSES_CODE) {
                    callback.onFail(code, msg);
                    Log.e(TAG, "callback onFail");
                } else {
                    Log.e(TAG, "callback onSuccess");
                    callback.onSuccess(responseData);
                }
            }
        });
    }

    /**
     * Despite the name, the caller is not blocked: execute runs on a new thread and the callback
     * fires on that thread.
     */
    public void doGetSync(String url, HttpCallback callback) {
        Request request = new Request.Builder().url(url).build();
        Call call = okHttpClient.newCall(request);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Blocking call; its IOException and one thrown while reading the body are
                    // both caught below and reported as HTTP_EXCEPTION_ERROR_CODE.
                    Response response = call.execute();
                    String data = response.body().string();
                    Log.d(TAG, "run: "+ data);
                    int resultCode = response.code();
                    if (resultCode != 200) {
                        callback.onFail(resultCode, "--当前网络异常,请稍后重试--");
                        return;
                    }
                    ResponseData responseData = new ResponseData();
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject = new JSONObject(data);
                        responseData.setCode(jsonObject.getInt("code"));
                        responseData.setMsg(jsonObject.getString("msg"));
                        if (!TextUtils.isEmpty(jsonObject.getString("data"))){
                            try {
                                responseData.setData(jsonObject.getJSONObject("data"));
                            } catch (JSONException e) {
                                responseData.setData(jsonObject.getJSONArray("data"));
                                e.printStackTrace();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    int code = responseData.getCode();
                    String msg = responseData.getMsg();
                    // Same rule as the asynchronous methods: only a body code equal to
                    // RESULT_SUESSES_CODE counts as success.
                    if (responseData.getCode() != RESULT_SUESSES_CODE) {
                        callback.onFail(code, msg);
                    } else {
                        callback.onSuccess(responseData);
                    }
                } catch (IOException e) {
                    callback.onFail(HTTP_EXCEPTION_ERROR_CODE, e.getMessage());
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Asynchronous form POST; the body is usually built with HttpUtils.postUrlParams, and the
     * reply is handled exactly as in doGetAsyn.
     */
    public void doPostAsyn(String url, RequestBody body, HttpCallback callback) {
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        Log.e(TAG, "doPostAsyn: "+url);
        // A new client is built for every POST, and the callback runs on its worker thread.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFail(HTTP_EXCEPTION_ERROR_CODE, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseData = response.body().string();
                Log.e(TAG, "onResponse: "+ responseData );
                int resultCode = response.code();
                if (resultCode != 200) {
                    callback.onFail(resultCode, "--当前网络异常,请稍后重试--");
                    return;
                }
                ResponseData data = new ResponseData();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject = new JSONObject(responseData);
                    data.setCode(jsonObject.getInt("code"));
                    data.setMsg(jsonObject.getString("msg"));
                    if (!TextUtils.isEmpty(jsonObject.getString("data"))){
                        try {
                            data.setData(jsonObject.getJSONObject("data"));
                        } catch (JSONException e) {
                            data.setData(jsonObject.getJSONArray("data"));
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                int code = data.getCode();
                String msg = data.getMsg();
                if (code != RESULT_SUESSES_CODE) {
                    callback.onFail(code, msg);
                } else {
                    callback.onSuccess(data);
                }
            }
        });
    }
}
