/*
 * Fragment listener whose only hook, loginSuccessed, is a default no-op that implementers override
 * as needed.
 */
package com.ralsavex.ylh.callback;

public interface FragmentCallback {
    default void loginSuccessed(){};
}
