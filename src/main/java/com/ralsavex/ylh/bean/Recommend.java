package com.ralsavex.ylh.bean;

/**
 * One entry of the recommend asset. No member is read anywhere yet, so Gson ignores every key.
 */
public class Recommend {
}
