/*
 * Serializable response with a message and a status code stored under two field names.
 */
package com.zenvatia.sdk.base;

import java.io.Serializable;

public class GMICResponse implements Serializable {

    public int StatusCode;
    public int status_code;
    public String message;

    public static int CODE_OK = 100;
}
