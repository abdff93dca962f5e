/*
 * Serializable holder for a message and a status code stored under two field names.
 */
package com.zenvatia.sdk.base;

import java.io.Serializable;

public class GMICRequest implements Serializable {

    public String message;
    public int StatusCode;
    public int status_code;
}
