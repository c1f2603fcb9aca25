package com.ralsavex.ylh.bean;

/**
 * One entry of the recommend asset.
 */
public class Recommend {
}
