/*
 * Holds a single integer event_id field for a result.
 */
package com.zenvatia.sdk.bean;

public class ResultInfo {

    public int event_id;
}
