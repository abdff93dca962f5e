/*
 * Holds the register_id carried in CheckRegistResponse.result.
 */
package com.zenvatia.main.found.data;

public class RigisterInfo {
    public String register_id;
}
