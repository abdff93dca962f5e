/*
 * Holds a page of EventBean items and a separate total count.
 */
package com.zenvatia.sdk.bean;

import java.util.ArrayList;

public class ResultBean {

    public ArrayList<EventBean> events;
    public int total;
}
