/*
 * Result listener for HttpApi requests: parsed ResponseData on success, or an integer code and
 * message on failure.
 */
package com.ralsavex.ylh.callback;

import com.ralsavex.ylh.http.ResponseData;

public interface HttpCallback {
    void onSuccess(ResponseData responseData);
    void onFail(int code, String msg);
}
