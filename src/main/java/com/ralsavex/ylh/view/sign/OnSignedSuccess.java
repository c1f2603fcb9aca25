package com.ralsavex.ylh.view.sign;

public interface OnSignedSuccess {
    void onSignedSuccess();

    void onNeedLogin();
}
