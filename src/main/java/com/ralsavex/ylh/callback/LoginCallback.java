/*
 * Login result listener: a User on success, a code and message on failure, plus an optional
 * onLoginClick hook that does nothing by default.
 */
package com.ralsavex.ylh.callback;

import com.ralsavex.ylh.bean.User;

public interface LoginCallback {
    void onSuccessed(User user);
    void onFailed(int code, String msg);
    default void onLoginClick(String Data){};
}
