/*
 * Holds a status code and the reviewed_by user id.
 */
package com.zenvatia.sdk.bean;

public class RequestStatus {
    public long reviewed_by;
    public int status;
}
