/*
 * Push body with target strings, an alert text and a map of string parameters.
 */
package com.zenvatia.sdk.bean;

import java.util.Map;

public class PushPost {

    public String[] targets;
    public String alert;

    public Map<String, String> parameters;
}
