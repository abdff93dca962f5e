/*
 * Holds the register_id string returned inside ActRegisterRes.
 */
package com.zenvatia.sdk.bean;

public class ResultRegisterInfo {

    public String register_id;
}
