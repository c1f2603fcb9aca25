/*
 * Empty class with no fields or methods, so it carries no state and defines no callbacks.
 */
package com.ralsavex.ylh.callback;

public class UserInfoCallback {
}
