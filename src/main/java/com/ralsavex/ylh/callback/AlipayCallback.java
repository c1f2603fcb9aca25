/*
 * Listener for an Alipay result: a string map on success, otherwise a code and message.
 */
package com.ralsavex.ylh.callback;

import java.util.Map;

public interface AlipayCallback {
    void onSuccess(Map<String, String> map);
    void onFailed(int code, String msg);
}
